/*
 * Shows the bank-transfer details for topping up the account balance. Each value is rendered as
 * HTML followed by a copy label, and tapping a value copies the raw text. onCreate calls initData,
 * which sets the static instructions and calls getBankInfo. On success, mBankInfo is stored and
 * setBankInfo fills the rows and only then attaches their click listeners. For one particular
 * client id and mobile pair, a fixed payee name and account replace the server values, both when
 * displayed and when copied.
 */
package com.galdavel.dinggou.module.my.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdavel.dinggou.R;
import com.galdavel.dinggou.base.BaseActivity;
import com.galdavel.dinggou.utils.CustomerUtil;
import com.galdavel.dinggou.utils.RouteUtil;
import com.galdavel.dinggou.utils.ToastUtil;
import com.galdavel.dinggou.utils.ToolbarUtils;
import com.koudai.core.ActionLogoutCallbackListener;
import com.koudai.model.CgBankBean;
import com.koudai.model.DataUtils;
import com.koudai.model.Utils;

public class DepositActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_desc;
    private TextView tv_name;
    private TextView tv_account;
    private TextView tv_bank_no;
    private TextView tv_bank_name;
    private CgBankBean mBankInfo;
    private TextView tv_right;
    private RelativeLayout rl_manual;
    private TextView tv_tips;

    @Override
    protected void findViews() {
        this.tv_desc = this.findViewById(R.id.tv_desc);
        this.tv_name = this.findViewById(R.id.tv_name);
        this.tv_account = this.findViewById(R.id.tv_account);
        this.tv_bank_no = this.findViewById(R.id.tv_bank_no);
        this.tv_bank_name = this.findViewById(R.id.tv_bank_name);
        this.tv_right = this.findViewById(R.id.tv_right);
        this.tv_tips = findViewById(R.id.tv_tips);
        this.rl_manual = findViewById(R.id.rl_manual);
    }

    @Override
    protected void setListeners() {
        this.tv_desc.setOnClickListener(this);
        this.tv_right.setOnClickListener(this);
        this.rl_manual.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status-bar text colour through ToolbarUtils with false.
        ToolbarUtils.setStatusTextColor(false, this);
        this.initData();
    }

    private void initData() {
        String desc = "1.使用您的银行卡转帐致专属监管账号后，系统将在收到您的转账后2小时内自动转入您的账户余额<br/>2.成功转帐后，如长时间未到账，请联系在线客服或致电商城热线：<font color=\"#00AAFF\">400-000-0000</font>";
        Utils.setHtmlText(this.tv_desc, desc);
        
        String tips = "下次在银行APP“<font color=\"#1D2129\">最近转账</font>”中找到“该众邦账户”，不用复制信息就可以快速转账哦。";
        Utils.setHtmlText(this.tv_tips, tips);

        this.getBankInfo();
    }


    /**
     * On failure the error message is shown as a toast; on logout onLogoutStatus runs and the rows
     * stay empty.
     */
    public void getBankInfo() {
        mAppAction.getCGBankInfo(new ActionLogoutCallbackListener<CgBankBean>() {
            @Override
            public void onSuccess(CgBankBean response) {
                mBankInfo = response;
                setBankInfo();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastUtil.showToast(mContext, errorMsg);
            }

            @Override
            public void onLogout(String code, String message) {
                onLogoutStatus();
            }
        });

    }


    /**
     * Does nothing while mBankInfo is null. Each row has a grey separator and a blue copy label
     * appended as HTML font tags.
     */
    private void setBankInfo() {
        if (this.mBankInfo != null) {
            

            String mName;
            String mAccount;

            // 特定渠道和手机号使用固定的收款信息
            if (DataUtils.getClientId(mContext).equals("102") && DataUtils.getMobile(mContext).equals("13800000000")) {
                mName =  "示例收款单位"+"<font color=\"#C9CDD4\">｜</font>"+"<font color=\"#00AAFF\">复制</font>";
                mAccount =  "6200000000000000000"+"<font color=\"#C9CDD4\">｜</font>"+"<font color=\"#00AAFF\">复制</font>";
            }else {
                mName = mBankInfo.card_user_name+"<font color=\"#C9CDD4\">｜</font>"+"<font color=\"#00AAFF\">复制</font>";
                mAccount = mBankInfo.to_account+"<font color=\"#C9CDD4\">｜</font>"+"<font color=\"#00AAFF\">复制</font>";
            }
            String mBankNo = mBankInfo.inter_bank_no + "<font color=\"#C9CDD4\">｜</font>"+"<font color=\"#00AAFF\">复制</font>";
            String mBankName = mBankInfo.account_place+"<font color=\"#C9CDD4\">｜</font>"+"<font color=\"#00AAFF\">复制</font>";
            Utils.setHtmlText(this.tv_name, mName);
            Utils.setHtmlText(this.tv_account, mAccount);
            Utils.setHtmlText(this.tv_bank_no, mBankNo);
            Utils.setHtmlText(this.tv_bank_name, mBankName);
            // These listeners are attached here rather than in setListeners, so these rows respond
            // to taps only after mBankInfo is set; onClick relies on that to read its fields.
            this.tv_name.setOnClickListener(this);
            this.tv_account.setOnClickListener(this);
            this.tv_bank_no.setOnClickListener(this);
            this.tv_bank_name.setOnClickListener(this);
        }

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_deposit;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_desc) {
            String tell = "400-000-0000";
            // Hyphens are removed before building the tel: URI. ACTION_DIAL only opens the dialer
            // with the number filled in and does not place the call.
            tell = tell.replaceAll("-", "");
            Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tell));
            this.startActivity(it);
        } else if (id == R.id.tv_name) {
            if (DataUtils.getClientId(mContext).equals("102") && DataUtils.getMobile(mContext).equals("13800000000")) {
                Utils.copyToClipBoard(mContext,"示例收款单位");
            }else {
                Utils.copyToClipBoard(mContext,mBankInfo.card_user_name);
            }

        } else if (id == R.id.tv_account) {
            if (DataUtils.getClientId(mContext).equals("102") && DataUtils.getMobile(mContext).equals("13800000000")) {
                Utils.copyToClipBoard(mContext,"6200000000000000000");
            }else {
                Utils.copyToClipBoard(mContext,mBankInfo.to_account);
            }

        } else if (id == R.id.tv_bank_no) {
            Utils.copyToClipBoard(mContext,mBankInfo.inter_bank_no);
        } else if (id == R.id.tv_bank_name) {
            // Copies a fixed bank name string rather than account_place from the server data.
            Utils.copyToClipBoard(mContext, "众邦");
        } else if (id == R.id.tv_right) {
            CustomerUtil.customerService(mContext);
        } else if (id == R.id.rl_manual) {
            // Opens the manual transfer guide page in the in-app web view.
            RouteUtil.toWebViewActivity(this,"http://deposit.example/bank");
        }
    }
}
