/*
 * Base for the app's screens. onCreate fixes the order of layout, then views, then listeners.
 * Every screen shares one request object and one loading dialog that is built on first use.
 */
package com.galdavel.dinggou.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.galdavel.dinggou.utils.ToastUtil;
import com.koudai.core.AppAction;
import com.koudai.model.DataUtils;

/**
 * Sets the content view, then finds the views, then sets their listeners.
 */
public abstract class BaseActivity extends Activity {
    protected Context mContext;
    protected AppAction mAppAction;
    private ProgressDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Taken before findViews because subclasses start requests there.
        mAppAction = MyApplication.getApplication().getAppAction();
        // The layout must be set before findViews; otherwise its findViewById calls would find
        // nothing.
        setContentView(setContentView());
        findViews();
        setListeners();
    }

    protected abstract int setContentView();

    protected abstract void findViews();

    protected abstract void setListeners();

    public void loading() {
        if (mLoading == null) {
            // Built on the first call and reused afterwards. It is not cancellable, so only
            // cancelLoading hides it.
            mLoading = new ProgressDialog(this);
            mLoading.setMessage("加载中…");
            mLoading.setCancelable(false);
        }
        mLoading.show();
    }

    public void cancelLoading() {
        // Does nothing when the dialog was never built or is already hidden, so it can be called
        // after every response.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    /**
     * The session has ended: the stored account is cleared and the screen closes.
     */
    public void onLogoutStatus() {
        // The stored account is cleared before the screen closes, so later screens see no account.
        DataUtils.setAccountBean(this, null);
        ToastUtil.showToast(this, "登录已失效，请重新登录");
        finish();
    }
}
