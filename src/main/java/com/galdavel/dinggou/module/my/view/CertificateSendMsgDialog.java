/*
 * A verification-code dialog: it shows a mobile number, requests an SMS code through
 * mAppAction.reBindCardSms, and hands the typed code to the caller's DialogListener when the user
 * submits. The listener constructor chains to the three-argument one, which inflates and wires the
 * views, and then fills in the activity, action and listener fields. The caller sets the number
 * with init(mobile). A successful SMS request runs startTimer, which puts a 60-second countdown on
 * the get-code text, and cancelTimer finishes that countdown and discards it. Every click first
 * passes the FastClickUtil guard.
 */
package com.galdavel.dinggou.module.my.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdavel.dinggou.R;
import com.galdavel.dinggou.base.BaseActivity;
import com.galdavel.dinggou.utils.FastClickUtil;
import com.galdavel.dinggou.utils.TimeCount;
import com.galdavel.dinggou.utils.ToastUtil;
import com.galdavel.dinggou.view.MyDialog;
import com.koudai.core.ActionLogoutCallbackListener;
import com.koudai.core.AppAction;
import com.koudai.model.SmsCode;

public class CertificateSendMsgDialog extends MyDialog implements View.OnClickListener {
    private ImageView iv_close;
    private TextView tv_mobile;
    private EditText et_code;
    private TextView tv_get_code;
    private Button bt_submit;
    private View rootView;
    /**
     * Created lazily by startTimer and set back to null by cancelTimer, so the next start builds a
     * fresh countdown.
     */
    private TimeCount timeCount;
    /**
     * Cast from mContext in the listener constructor, which throws ClassCastException if the
     * context is not a BaseActivity.
     */
    private BaseActivity baseActivity;
    private AppAction mAppAction;
    private DialogListener mListener;
    private LinearLayout ll_error_message;
    private TextView tv_error_message;

    /**
     * Chains with non-cancelable and centered settings. Get-code and submit need baseActivity,
     * mAppAction and mListener, and only this constructor sets them.
     */
    public CertificateSendMsgDialog(Context context, AppAction mAppAction, DialogListener listener) {
        this(context, false, Gravity.CENTER);
        baseActivity = (BaseActivity) mContext;
        this.mAppAction = mAppAction;
        mListener = listener;
    }

    /**
     * Inflates the layout, binds the views and registers this dialog as click handler for close,
     * get-code and submit.
     */
    public CertificateSendMsgDialog(Context context, boolean isCanCancel, int gravity) {
        super(context, isCanCancel, gravity);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogTranslateAnim);
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_certificate_send_code, null);
        setContentView(rootView);
        tv_mobile = rootView.findViewById(R.id.tv_mobile);
        iv_close = rootView.findViewById(R.id.iv_close);
        bt_submit = rootView.findViewById(R.id.bt_submit);
        et_code = rootView.findViewById(R.id.et_code);
        tv_get_code = rootView.findViewById(R.id.tv_get_code);
        ll_error_message = rootView.findViewById(R.id.ll_error_message);
        tv_error_message = rootView.findViewById(R.id.tv_error_message);

        iv_close.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
    }


    /**
     * Sets the text exactly as given, with no masking.
     */
    public void init(String mobile) {
        tv_mobile.setText(mobile);
    }


    @Override
    public void onClick(View v) {
        // Drops taps that come in too quickly after the last one, so a double tap cannot send two
        // SMS requests or two confirmations.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.bt_submit:
                confirmCode();
                break;
        }

    }

    /**
     * Only checks that the code is not empty before passing the raw text on. The dialog stays
     * open, so the caller decides whether to dismiss it or call showErrorMsg.
     */
    private void confirmCode() {
        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(mContext, "请输入验证码");
            return;
        }
        mListener.onConfirm(code);
    }


    private void unBindCard() {
        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(mContext, "请输入验证码");
            return;
        }
        baseActivity.loading();
        mAppAction.unbindCard("", "2", code, new ActionLogoutCallbackListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                baseActivity.cancelLoading();
                ToastUtil.showToast(mContext, "解绑成功");
                dismiss();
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

    /**
     * On success the countdown starts. On logout the dialog is dismissed before the activity
     * handles the logged-out state.
     */
    private void getCode() {
        mAppAction.reBindCardSms(new ActionLogoutCallbackListener<SmsCode>() {
            @Override
            public void onSuccess(SmsCode result) {
                baseActivity.cancelLoading();
                startTimer();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                baseActivity.cancelLoading();
                ToastUtil.showToast(mContext, message);
            }

            @Override
            public void onLogout(String errorCode, String message) {
                dismiss();
                baseActivity.cancelLoading();
                baseActivity.onLogoutStatus();
            }
        });
    }

    /**
     * Makes the error row visible and sets its text. Nothing in this class hides the row again.
     */
    public void showErrorMsg(String desc) {
        ll_error_message.setVisibility(View.VISIBLE);
        tv_error_message.setText(desc);
    }

    /**
     * Reuses the existing TimeCount. Calling cancel then start runs only while isStarTimer is
     * false, so a tap during a running countdown does not restart it.
     */
    public void startTimer() {
        if (timeCount == null) {
            // 60000 ms in total with a tick every 1000 ms gives 60 ticks on tv_get_code.
            timeCount = new TimeCount(tv_get_code, 60000, 1000, "再次获取");
        }
        if (!timeCount.isStarTimer) {
            timeCount.cancel();
            timeCount.start();
        }
    }

    /**
     * Does nothing when no timer exists. Setting the field to null makes the next startTimer build
     * a new TimeCount.
     */
    public void cancelTimer() {
        if (timeCount != null) {
            timeCount.finishTimeCount();
            timeCount=null;
        }
    }

    /**
     * onConfirm receives the non-empty code typed into et_code.
     */
    public interface DialogListener {
        void onCancel();

        void onConfirm(String code);
    }
}
