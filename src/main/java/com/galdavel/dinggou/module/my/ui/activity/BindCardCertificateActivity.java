/*
 * Runs the bank-card binding flow: the user picks a bank, enters mobile, name, ID and card
 * numbers, passes a face liveness check and confirms an SMS code. Submit first fetches a liveness
 * token and opens the face check under request 1010. onActivityResult records the result and, on
 * success, calls bindCard, which sends bindCardBF and opens CertificateSendMsgDialog. Confirming
 * that dialog sends bankVerifyBF with the returned bind_card_id, the code, the liveness order
 * number held in MyApplication and liveResult, then finishes the activity. The bank chosen through
 * request 1001 must be set before submit or the code button sends anything.
 */
package com.galdavel.dinggou.module.my.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdavel.dinggou.R;
import com.galdavel.dinggou.base.BaseActivity;
import com.galdavel.dinggou.base.MyApplication;
import com.galdavel.dinggou.module.my.view.CertificateSendMsgDialog;
import com.galdavel.dinggou.module.txLive.LiveVerifyDialog;
import com.galdavel.dinggou.utils.CustomerUtil;
import com.galdavel.dinggou.utils.FastClickUtil;
import com.galdavel.dinggou.utils.RouteUtil;
import com.galdavel.dinggou.utils.TimeCount;
import com.galdavel.dinggou.utils.ToastUtil;
import com.galdavel.dinggou.view.MyEditText;
import com.koudai.core.ActionLogoutCallbackListener;
import com.koudai.model.AccountBean;
import com.koudai.model.BankListBean;
import com.koudai.model.CardIdBean;
import com.koudai.model.DataUtils;
import com.koudai.model.TxLiveTokenBean;
import com.koudai.model.Utils;

/**
 * 银行绑定流程
 */
public class BindCardCertificateActivity extends BaseActivity implements View.OnClickListener {

    private MyEditText met_mobile, met_name, met_idCard_no, met_card_no, met_bank_address, met_code;
    private RelativeLayout rl_bank;
    private Button bt_submit;
    private TextView tv_bank, tv_custom_service, tv_get_code, tv_step_03;
    private ImageView iv_custom_service;
    private TimeCount timeCount;

    private LiveVerifyDialog dialog;
    private CertificateSendMsgDialog bfMsgDialog;

    /**
     * Set only from the bank-list result (request 1001). Null means no bank has been chosen, and
     * submit and the code button then show a toast instead of sending.
     */
    private BankListBean mBankBean;
    /**
     * Holds the bind_card_id from the latest successful bindCardBF; the code dialog refuses to
     * verify while it is null.
     */
    private CardIdBean mCardIdBean;

    private boolean liveSuccess;//判断是否重新获取活体识别token
    /**
     * The last submitted values, compared in bindCard so an unchanged form reopens the code dialog
     * without a new bind request; a failed request clears mobile so that the next one is sent.
     */
    private String name, idCard, mobile, bankCard, liveResult = "";

    private View v_step_02;

    @Override
    protected int setContentView() {
        return R.layout.activity_certificate_bind_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void findViews() {
        met_mobile = findViewById(R.id.met_mobile);
        met_name = findViewById(R.id.met_name);
        met_idCard_no = findViewById(R.id.met_id_card_no);
        tv_custom_service = findViewById(R.id.tv_custom_service);
        rl_bank = findViewById(R.id.rl_bank);
        tv_bank = findViewById(R.id.tv_bank);
        met_card_no = findViewById(R.id.met_card_no);
        bt_submit = findViewById(R.id.bt_submit);
        iv_custom_service = findViewById(R.id.iv_right);
        met_bank_address = findViewById(R.id.met_bank_address);
        met_code = findViewById(R.id.met_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        v_step_02 = findViewById(R.id.v_step_02);
        tv_step_03 = findViewById(R.id.tv_step_03);

        Utils.setHtmlText(tv_custom_service, "您在实名认证过程碰到任何问题请联系<font color=\"#1577FE\">在线客服</font>");

        // For an account with auth_flag 1, the stored ID number and name are filled in and locked,
        // each only when it is non-empty, so the certified identity cannot be edited here.
        AccountBean mAccBean = DataUtils.getAccountBean(mContext);
        if (mAccBean.getAuth_flag() == 1) {
            String card_no = mAccBean.getCert_no();
            String real_name = mAccBean.getCert_name();

            if (!TextUtils.isEmpty(card_no)) {
                met_idCard_no.setText(card_no);
                met_idCard_no.setShowDeleteBtn(View.GONE);
                met_idCard_no.setEnable(false);
            }

            if (!TextUtils.isEmpty(real_name)) {
                met_name.setText(real_name);
                met_name.setShowDeleteBtn(View.GONE);
                met_name.setEnable(false);
            }
        }
    }

    @Override
    protected void setListeners() {
        tv_bank.setOnClickListener(this);
        rl_bank.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        iv_custom_service.setOnClickListener(this);
        tv_custom_service.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil treats as too quick are dropped before any branch runs, so a
        // double tap cannot send two requests.
        if (FastClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.bt_submit:
                if (mBankBean != null) {
                    String mobile = met_mobile.getText().trim();
                    String name = met_name.getText().trim();
                    String card_no = met_idCard_no.getText().trim();
                    String bank_card = met_card_no.getText().trim();

                    // The check runs on trimmed text, so a field holding only spaces counts as
                    // empty; met_bank_address is not checked.
                    if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(name) || TextUtils.isEmpty(card_no) ||
                            TextUtils.isEmpty(bank_card) ) {
                        ToastUtil.showToast(mContext, "信息不能为空");
                        return;
                    }

                    // Until a face check has succeeded, submit starts the liveness flow and the
                    // bind request follows from onActivityResult. Once liveSuccess is true, submit
                    // binds directly.
                    if (!liveSuccess) {
                        getTxLiveToken();
                    } else {
                        bindCard();
                    }
                } else {
                    ToastUtil.showToast(mContext, "请选择银行");
                }
                break;
            case R.id.iv_right:
            case R.id.tv_custom_service:
                CustomerUtil.customerService(mContext);
                break;
            case R.id.rl_bank:
            case R.id.tv_bank:
                // onActivityResult matches request code 1001 to read the chosen bank.
                RouteUtil.goBankListActivity(this, 1001);
                break;
            case R.id.tv_get_code:
                // The code button calls bindCard directly, which resends only if the form differs
                // from the last request.
                if (mBankBean != null) {
                    bindCard();
                } else {
                    ToastUtil.showToast(mContext, "请选择银行");
                }
                break;
            default:
                break;
        }
    }

    private void bindCard() {
        String mob = met_mobile.getText().trim();
        String na = met_name.getText().trim();
        String id = met_idCard_no.getText().trim();
        String card = met_card_no.getText().trim();
        // mobile starts null, so the first call always sends. Afterwards, a repeat with the same
        // four trimmed values only reopens the code dialog. Editing any field, or a failure that
        // cleared mobile, sends a new request.
        if (mob.equals(mobile) && na.equals(name) && id.equals(idCard) && card.equals(bankCard)) {
            showSendMsgDialog();
        } else {
            //发送银行卡绑定请求后，弹出输入验证码弹窗
            mobile = mob;
            name = na;
            idCard = id;
            bankCard = card;
            // The values are cached before the request goes out; onFailure clears mobile so this
            // cache stops matching.
            loading();
            // Needs mBankBean to be set; submit and the code button check it.
            mAppAction.bindCardBF(mBankBean.bank, bankCard, name, idCard, mobile, "6", new ActionLogoutCallbackListener<CardIdBean>() {
                @Override
                public void onSuccess(CardIdBean cardIdBean) {
                    mCardIdBean = cardIdBean;
                    cancelLoading();
                    // Stops any countdown still running from an earlier code dialog before the
                    // dialog is shown for this new request.
                    if (bfMsgDialog != null) {
                        bfMsgDialog.cancelTimer();
                    }
                    showSendMsgDialog();
                }

                @Override
                public void onFailure(String code, String msg) {
                    // Clearing mobile breaks the cached match, so the next bindCard resends
                    // instead of only reopening the dialog.
                    mobile = null;
                    cancelLoading();
                    ToastUtil.showToast(mContext, msg);
                }

                @Override
                public void onLogout(String ret_code, String ret_msg) {
                    cancelLoading();
                    onLogoutStatus();
                }
            });
        }
    }

    private void showLiveVerifyDialog() {
        if (dialog == null) {
            dialog = new LiveVerifyDialog(this, new LiveVerifyDialog.LivenessClickListener() {
                @Override
                public void onConfirm() {
                    getTxLiveToken();
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * 输入验证码弹窗
     */
    private void showSendMsgDialog() {

        // Built once and reused. Its listener reads mCardIdBean only when the user confirms, so it
        // uses the bind_card_id from the latest successful bind.
        if (bfMsgDialog == null) {
            bfMsgDialog = new CertificateSendMsgDialog(this, mAppAction, new CertificateSendMsgDialog.DialogListener() {
                @Override
                public void onConfirm(String msgCode) {
                    if (mCardIdBean != null) {
                        loading();
                        // LIVE_ORDER_NO is the order_id saved when the liveness token arrived.
                        // liveResult comes from the face check and stays "" if none has returned.
                        mAppAction.bankVerifyBF(mCardIdBean.bind_card_id, msgCode, MyApplication.LIVE_ORDER_NO, liveResult, new ActionLogoutCallbackListener<CardIdBean>() {
                            @Override
                            public void onSuccess(CardIdBean cardIdBean) {
                                ToastUtil.showToast(mContext, "银行开户申请中，请等待结果");
                                cancelLoading();
                                // Success finishes the activity. Failure keeps the dialog open and
                                // shows the message inside it so the user can re-enter the code.
                                finish();
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                cancelLoading();
                                bfMsgDialog.showErrorMsg(msg);
                            }

                            @Override
                            public void onLogout(String ret_code, String ret_msg) {
                                cancelLoading();
                                onLogoutStatus();
                            }
                        });
                    } else {
                        ToastUtil.showToast(mContext, "获取卡信息失败，请重试");
                    }
                }

                @Override
                public void onCancel() {
                    bfMsgDialog.dismiss();
                }
            });
        }
        // Re-initialised on every call with the account's mobile from DataUtils, not the number
        // typed into the form.
        bfMsgDialog.init(DataUtils.getMobile(mContext));

        // 显示验证码窗口并开始计时
        if (!bfMsgDialog.isShowing()) {
            bfMsgDialog.show();
            bfMsgDialog.startTimer();
        }
    }

    /**
     * 获取腾讯动作活体识别token
     */
    private void getTxLiveToken() {
        // On success the token fields are copied into static fields on MyApplication.
        // LIVE_ORDER_NO from these is later sent with bankVerifyBF, and request code 1010 brings
        // the face-check result back.
        mAppAction.getTxLiveToken(new ActionLogoutCallbackListener<TxLiveTokenBean>() {
            @Override
            public void onSuccess(TxLiveTokenBean tokenBean) {
                // Saved without trimming, while bindCard compares trimmed text, so spaces around
                // the name or ID make the next bindCard send a fresh request.
                name = met_name.getText();
                idCard = met_idCard_no.getText();
                MyApplication.LIVE_ORDER_NO = tokenBean.order_id;
                MyApplication.LIVE_NONCE = tokenBean.nonce;
                MyApplication.LIVE_NONCE_TICKET = tokenBean.nonce_ticket;
                MyApplication.LIVE_SIGN_TICKET = tokenBean.wbappid_sign;
                MyApplication.LIVE_LICENSE = tokenBean.license;
                MyApplication.LIVE_WBAPPID = tokenBean.wbappid;
                MyApplication.LIVE_USER_ID = tokenBean.user_id;
                MyApplication.LIVE_VERSION = tokenBean.version;

                RouteUtil.toFaceVerifyActivity(BindCardCertificateActivity.this, name, idCard, 1010);
            }

            @Override
            public void onFailure(String code, String msg) {
                cancelLoading();
                ToastUtil.showToast(mContext, msg);
            }

            @Override
            public void onLogout(String ret_code, String ret_msg) {
                cancelLoading();
                onLogoutStatus();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK or extras are ignored, so a cancelled bank pick or face check
        // leaves the state unchanged.
        if (data != null && data.getExtras() != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                mBankBean = (BankListBean) data.getExtras().get("bank_model");
                tv_bank.setText(mBankBean.name);
            }

            if (requestCode == 1010) {
                //腾讯活体人脸识别
                liveResult = data.getExtras().getString("live_result");
                // A false result keeps submit on the liveness path, so the next submit fetches a
                // new token.
                liveSuccess = data.getExtras().getBoolean("live_result_success");
                //true:人脸比对成功，直接发送短信验证码界面。false:人脸比对失败，重新获取token
                if (liveSuccess) {
                    // Marks step three as done by recolouring the step connector and label and
                    // swapping in the checked icon.
                    v_step_02.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_blue_07));
                    tv_step_03.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue_07));
                    Drawable topDrawable = ContextCompat.getDrawable(mContext, R.mipmap.img_cert_step_03_check);
                    tv_step_03.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);

                    // A passed face check goes straight to the bind request, so the user does not
                    // need to tap submit again.
                    bindCard();//发送绑卡信息请求
                } else {
                    ToastUtil.showToast(mContext, "人脸识别失败，请重试");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the code dialog's countdown so it does not keep running after the activity is
        // destroyed.
        super.onDestroy();

        if (bfMsgDialog != null) {
            bfMsgDialog.cancelTimer();
        }
    }
}
