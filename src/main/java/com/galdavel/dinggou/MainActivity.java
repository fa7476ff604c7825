/*
 * Home screen that loads the product groups and the account as soon as its views exist, and routes
 * taps to sign-in, deposit, certification, card binding and card unbinding. findViews starts both
 * requests: the product list goes into mAdapter, and the account is stored through DataUtils.
 * Unbinding takes two steps. A fresh account is fetched first, and its bank card then decides
 * whether the unbinding dialog opens. A logged-out answer to any request closes the screen through
 * onLogoutStatus.
 */
package com.galdavel.dinggou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdavel.dinggou.base.BaseActivity;
import com.galdavel.dinggou.module.home.adapter.HomeProBeanAdapter;
import com.galdavel.dinggou.module.home.view.PrivateConfirmDialog;
import com.galdavel.dinggou.module.my.ui.activity.CertificateIdCardActivity;
import com.galdavel.dinggou.module.my.ui.activity.DepositActivity;
import com.galdavel.dinggou.module.my.view.SignDialog;
import com.galdavel.dinggou.module.my.view.UnBindCardDialog;
import com.galdavel.dinggou.utils.RouteUtil;
import com.galdavel.dinggou.utils.ToastUtil;
import com.koudai.core.ActionLogoutCallbackListener;
import com.koudai.model.AccountBean;
import com.koudai.model.DataUtils;
import com.koudai.model.ProGroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: product groups and the entries to sign-in, deposit, certification and bank cards.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preference key in the "app" file; once it is true, the privacy dialog is not shown again.
     */
    private static final String KEY_PRIVACY = "privacy_confirmed";

    private ListView lv_home;
    private TextView tv_open_all;
    private HomeProBeanAdapter mAdapter;
    /**
     * Whether the list shows every product. Each tap on tv_open_all flips it and pushes it to the
     * adapter together with the button label.
     */
    private boolean isOpenAll;

    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void findViews() {
        lv_home = findViewById(R.id.lv_home);
        tv_open_all = findViewById(R.id.tv_open_all);
        // The adapter starts with an empty list so the list view can be bound before
        // getHomeProList answers.
        mAdapter = new HomeProBeanAdapter(this, new ArrayList<ProGroupBean>());
        lv_home.setAdapter(mAdapter);

        final SharedPreferences sp = getSharedPreferences("app", MODE_PRIVATE);
        // Only the confirm callback writes the flag, so a user who leaves the dialog any other way
        // sees it again on the next launch.
        if (!sp.getBoolean(KEY_PRIVACY, false)) {
            new PrivateConfirmDialog(this, new PrivateConfirmDialog.PrivateConfirmListener() {
                @Override
                public void onConfirmListener() {
                    sp.edit().putBoolean(KEY_PRIVACY, true).apply();
                }
            }).show();
        }
        // false: this first load only stores the account and opens no dialog.
        getAccount(false);
        getHomeProList();
    }

    @Override
    protected void setListeners() {
        tv_open_all.setOnClickListener(this);
        // All five buttons share this activity's onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.tv_sign, R.id.tv_deposit, R.id.tv_certificate, R.id.tv_bind_card, R.id.tv_unbind}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void getHomeProList() {
        mAppAction.getHomeProList(new ActionLogoutCallbackListener<List<ProGroupBean>>() {
            @Override
            public void onSuccess(List<ProGroupBean> result) {
                // The server's list replaces whatever the adapter held.
                mAdapter.setDataList(result);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // On failure the list stays as it was and only the message is shown.
                ToastUtil.showToast(mContext, message);
            }

            @Override
            public void onLogout(String errorCode, String message) {
                onLogoutStatus();
            }
        });
    }

    /**
     * Refreshes the stored account; with unbind the card's unbinding dialog follows.
     */
    private void getAccount(final boolean unbind) {
        // The account is fetched again on every call rather than read from DataUtils, so the
        // unbind check sees the server's current card.
        mAppAction.getAccount(new ActionLogoutCallbackListener<AccountBean>() {
            @Override
            public void onSuccess(AccountBean result) {
                // The account is stored before the dialog opens, so code reading DataUtils sees
                // the same account the dialog was built from.
                DataUtils.setAccountBean(mContext, result);
                if (unbind) {
                    showUnBindCardDialog(result);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtil.showToast(mContext, message);
            }

            @Override
            public void onLogout(String errorCode, String message) {
                onLogoutStatus();
            }
        });
    }

    private void showUnBindCardDialog(AccountBean account) {
        // With no bank card the user gets a message, and no unbinding request is made.
        if (account.getBank_card() == null) {
            ToastUtil.showToast(mContext, "您还没有绑定银行卡");
            return;
        }
        new UnBindCardDialog(this, mAppAction, account.getBank_card(), new UnBindCardDialog.DialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // After a confirmed unbind the account is reloaded with unbind false, which
                // refreshes the stored card without reopening this dialog.
                getAccount(false);
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_all:
                isOpenAll = !isOpenAll;
                mAdapter.setOpenAll(isOpenAll);
                // The label switches between its two texts in step with the state just set.
                tv_open_all.setText(isOpenAll ? "收起" : "查看全部");
                break;
            case R.id.tv_sign:
                // A cancellable sign-in dialog at the bottom, which MyDialog stretches to full
                // width.
                new SignDialog(this, true, Gravity.BOTTOM).show();
                break;
            case R.id.tv_deposit:
                startActivity(new Intent(this, DepositActivity.class));
                break;
            case R.id.tv_certificate:
                startActivity(new Intent(this, CertificateIdCardActivity.class));
                break;
            case R.id.tv_bind_card:
                RouteUtil.toBindCardCertificateActivity(this);
                break;
            case R.id.tv_unbind:
                // true makes the account callback open the unbinding dialog once the fresh account
                // arrives.
                getAccount(true);
                break;
        }
    }
}
