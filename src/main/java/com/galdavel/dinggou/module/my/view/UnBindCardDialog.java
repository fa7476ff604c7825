/*
 * A bank-card unbinding dialog confirmed by SMS code. It shows a disclaimer and a masked mobile
 * number, requests a code through unBindCardSms, and submits unbindCard with the card's
 * channel_id. After a successful unbind it dismisses itself and calls listener.onConfirm(). Each
 * network call shows the activity's loading indicator and cancels it in every callback. A logout
 * response dismisses the dialog and passes control to the activity. A successful SMS request
 * starts a 60-second countdown, which is finished when the dialog is detached from its window.
 */
package com.galdavel.dinggou.module.my.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galdavel.dinggou.R;
import com.galdavel.dinggou.base.BaseActivity;
import com.galdavel.dinggou.utils.FastClickUtil;
import com.galdavel.dinggou.utils.TimeCount;
import com.galdavel.dinggou.utils.ToastUtil;
import com.galdavel.dinggou.view.MyDialog;
import com.koudai.core.ActionLogoutCallbackListener;
import com.koudai.core.AppAction;
import com.koudai.model.DataUtils;
import com.koudai.model.SmsCode;
import com.koudai.model.UserBankCardBean;
import com.koudai.model.Utils;

public class UnBindCardDialog extends MyDialog implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_mobile;
    private TextView tv_promp;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private EditText et_code;
    private TextView tv_get_code;
    private View rootView;
    private TimeCount timeCount;
    private BaseActivity baseActivity;
    private AppAction mAppAction;
    private DialogListener mListener;
    /**
     * Supplies channel_id for unbindCard, so it must be non-null before confirm is tapped.
     */
    private UserBankCardBean mCardBean;

    /**
     * Chains with non-cancelable and centered settings, then casts mContext. The context must be a
     * BaseActivity.
     */
    public UnBindCardDialog(Context context, AppAction mAppAction, UserBankCardBean bean, DialogListener listener) {
        this(context, false, Gravity.CENTER);
        baseActivity = (BaseActivity) mContext;
        this.mAppAction = mAppAction;
        mListener = listener;
        mCardBean = bean;
    }

    /**
     * Calls init() during construction, so the mobile number is read before the listener
     * constructor's fields are set. init does not use those fields.
     */
    public UnBindCardDialog(Context context, boolean isCanCancel, int gravity) {
        super(context, isCanCancel, gravity);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogTranslateAnim);
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_unbind_withdraw_card, null);
        setContentView(rootView);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_mobile = rootView.findViewById(R.id.tv_mobile);
        tv_promp = rootView.findViewById(R.id.tv_promp);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_confirm = rootView.findViewById(R.id.tv_confirm);
        et_code = rootView.findViewById(R.id.et_code);
        tv_get_code = rootView.findViewById(R.id.tv_get_code);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        init();
    }

    public void init() {
        String desc = "本人因个人原因需要对本人账户所绑定的银行账号进行变更。<br/><br/>同时，本人自愿自行承担因变更绑定银行账户而对本人造成的一切不利后果。商城对因本人变更绑定银行账户的行为而给本人造成的任何损失与不利影响均免责。";
        Utils.setHtmlText(tv_promp, desc);
        String mobile = DataUtils.getMobile(mContext);
        // Masks the middle digits. For example "13812345678" becomes "138****5678", since
        // substring(7) keeps the characters from index 7 on. The number needs at least 7
        // characters for these substrings.
        String text = "解绑需验证手机号码：" + mobile.substring(0, 3) + "****" + mobile.substring(7);
        tv_mobile.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps, so one press sends a single SMS or unbind request.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.tv_confirm:
                unBindCard();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }

    }

    private void unBindCard() {
        String code = et_code.getText().toString();
        // An empty code stops here with a toast, before any loading indicator or request.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(mContext, "请输入验证码");
            return;
        }
        baseActivity.loading();
        // Sends an empty string as the first argument and the card's channel_id as the second,
        // with the typed code.
        mAppAction.unbindCard("", mCardBean.channel_id, code, new ActionLogoutCallbackListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                baseActivity.cancelLoading();
                ToastUtil.showToast(mContext, "解绑成功");
                // Dismisses first, then notifies the listener, so the caller reacts after the
                // dialog has closed.
                dismiss();
                mListener.onConfirm();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                baseActivity.cancelLoading();
                ToastUtil.showToast(mContext, message);
            }

            @Override
            public void onLogout(String errorCode, String message) {
                baseActivity.cancelLoading();
                dismiss();
                baseActivity.onLogoutStatus();
            }
        });

    }

    private void getCode() {
        // Shown before the request starts. Each of the three callbacks cancels it.
        baseActivity.loading();
        mAppAction.unBindCardSms(new ActionLogoutCallbackListener<SmsCode>() {
            @Override
            public void onSuccess(SmsCode result) {
                baseActivity.cancelLoading();
                ToastUtil.showToast(mContext, "验证码发送成功");
                // 60000 ms in total with a tick every 1000 ms gives 60 ticks on tv_get_code.
                timeCount = new TimeCount(tv_get_code, 60000, 1000, "再次获取");
                timeCount.start();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                baseActivity.cancelLoading();
                ToastUtil.showToast(mContext, message);
            }

            @Override
            public void onLogout(String errorCode, String message) {
                baseActivity.cancelLoading();
                dismiss();
                baseActivity.onLogoutStatus();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timeCount != null) {
            timeCount.finishTimeCount();
            timeCount=null;
        }
    }

    /**
     * onConfirm runs only after a successful unbind, once the dialog has been dismissed.
     */
    public interface DialogListener {
        void onCancel();

        void onConfirm();
    }
}
