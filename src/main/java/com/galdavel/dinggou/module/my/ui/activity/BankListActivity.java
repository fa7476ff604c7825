/*
 * Bank picker started for a result. It requests the bank list while its views are found, shows
 * each bank's name, and returns the bean of the tapped bank. The names in the adapter and the
 * beans in mBanks share one order, which is how a row position finds its bean.
 */
package com.galdavel.dinggou.module.my.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdavel.dinggou.R;
import com.galdavel.dinggou.base.BaseActivity;
import com.galdavel.dinggou.utils.ToastUtil;
import com.koudai.core.ActionLogoutCallbackListener;
import com.koudai.model.BankListBean;

import java.util.List;

/**
 * Lists the banks; the tapped one is returned as "bank_model".
 */
public class BankListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv_bank;
    private ArrayAdapter<String> mAdapter;
    /**
     * Beans in the same order as the adapter's names; null until the list arrives.
     */
    private List<BankListBean> mBanks;

    @Override
    protected int setContentView() {
        return R.layout.activity_bank_list;
    }

    @Override
    protected void findViews() {
        lv_bank = findViewById(R.id.lv_bank);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lv_bank.setAdapter(mAdapter);
        mAppAction.getBankList(new ActionLogoutCallbackListener<List<BankListBean>>() {
            @Override
            public void onSuccess(List<BankListBean> result) {
                mBanks = result;
                // Names are added in list order, so position n in the view is mBanks.get(n).
                for (BankListBean bean : result) {
                    mAdapter.add(bean.name);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // On failure the list stays empty and there is nothing to tap.
                ToastUtil.showToast(mContext, message);
            }

            @Override
            public void onLogout(String errorCode, String message) {
                onLogoutStatus();
            }
        });
    }

    @Override
    protected void setListeners() {
        lv_bank.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole bean goes back under "bank_model". The caller gets RESULT_OK only when a bank
        // was tapped; leaving by back keeps the default cancelled result.
        setResult(RESULT_OK, new Intent().putExtra("bank_model", mBanks.get(position)));
        finish();
    }
}
