/*
 * Static helpers that build the intents for moving between screens, so each screen's extra keys
 * are set in one place.
 */
package com.galdavel.dinggou.utils;

import android.app.Activity;
import android.content.Intent;

import com.galdavel.dinggou.MainActivity;
import com.galdavel.dinggou.activity.WebViewActivity;
import com.galdavel.dinggou.base.BaseActivity;
import com.galdavel.dinggou.module.my.ui.activity.BankListActivity;
import com.galdavel.dinggou.module.my.ui.activity.BindCardCertificateActivity;
import com.galdavel.dinggou.module.txLive.FaceVerifyActivity;

public class RouteUtil {

    public static void toMainOrderActivity(BaseActivity activity) {
        // FLAG_ACTIVITY_CLEAR_TOP closes every activity above an existing MainActivity in the task
        // instead of stacking a new one on top.
        activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public static void goBankListActivity(Activity activity, int requestCode) {
        // The chosen bank comes back in onActivityResult under "bank_model", with this request
        // code.
        activity.startActivityForResult(new Intent(activity, BankListActivity.class), requestCode);
    }

    public static void toFaceVerifyActivity(Activity activity, String name, String idCard, int requestCode) {
        Intent intent = new Intent(activity, FaceVerifyActivity.class);
        // These keys match what FaceVerifyActivity reads; its answer arrives under "live_result"
        // and "live_result_success".
        intent.putExtra("name", name);
        intent.putExtra("id_card", idCard);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toBindCardCertificateActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BindCardCertificateActivity.class));
    }

    public static void toWebViewActivity(Activity activity, String url) {
        // "url" is the key WebViewActivity loads.
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url));
    }
}
