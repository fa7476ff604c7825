/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions3), which no registry here
 * serves: emits at once whether every permission is granted, and asks the platform for the
 * missing ones.
 */
package com.tbruyelle.rxpermissions3;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            mActivity.requestPermissions(missing.toArray(new String[0]), 0);
        }
        // Emits before the user answers; RxPermissions waits for it.
        return Observable.just(missing.isEmpty());
    }
}
