/*
 * Process-wide holder that keeps itself in a static field and builds the one AppAction all screens
 * share, pointed at the api_base_url resource.
 */
package com.galdavel.dinggou.base;

import android.app.Application;

import com.galdavel.dinggou.R;
import com.koudai.core.AppAction;
import com.koudai.core.AppActionImpl;

public class MyApplication extends Application {
    private static MyApplication sApplication;
    private AppAction mAppAction;

    /**
     * Face-liveness token of the current bank-card binding, read by the face check screen.
     */
    public static String LIVE_ORDER_NO, LIVE_NONCE, LIVE_NONCE_TICKET, LIVE_SIGN_TICKET, LIVE_LICENSE,
            LIVE_WBAPPID, LIVE_USER_ID, LIVE_VERSION;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so getApplication already
        // returns this instance when BaseActivity reads it.
        sApplication = this;
        mAppAction = new AppActionImpl(getString(R.string.api_base_url));
    }

    public static MyApplication getApplication() {
        return sApplication;
    }

    public AppAction getAppAction() {
        return mAppAction;
    }
}
