/*
 * Screen without a layout that hands the name, the ID number and the liveness token fields to
 * FaceLiveSdk.verify. When the SDK answers, it returns the outcome and closes. The LIVE_* fields
 * are read once, here in onCreate, so they must hold the current token before this screen starts.
 */
package com.galdavel.dinggou.module.txLive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facelive.FaceLiveSdk;
import com.galdavel.dinggou.base.MyApplication;

/**
 * Runs the face-liveness check with the token in MyApplication.LIVE_* for the extras "name" and
 * "id_card", and returns "live_result" and "live_result_success".
 */
public class FaceVerifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceLiveSdk.verify(getIntent().getStringExtra("name"), getIntent().getStringExtra("id_card"),
                new FaceLiveSdk.Listener() {
                    @Override
                    public void onResult(boolean success, String result) {
                        Intent data = new Intent();
                        data.putExtra("live_result", result);
                        data.putExtra("live_result_success", success);
                        // RESULT_OK is set whatever the outcome, so callers must read
                        // "live_result_success" to tell a passed check from a failed one.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }, MyApplication.LIVE_ORDER_NO, MyApplication.LIVE_NONCE, MyApplication.LIVE_NONCE_TICKET,
                MyApplication.LIVE_SIGN_TICKET, MyApplication.LIVE_LICENSE, MyApplication.LIVE_WBAPPID,
                MyApplication.LIVE_USER_ID, MyApplication.LIVE_VERSION);
    }
}
