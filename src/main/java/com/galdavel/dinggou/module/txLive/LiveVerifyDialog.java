/*
 * Centered prompt that cannot be cancelled, with a confirm and a cancel button; the user leaves it
 * only through one of the two listener calls.
 */
package com.galdavel.dinggou.module.txLive;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.galdavel.dinggou.R;
import com.galdavel.dinggou.view.MyDialog;

/**
 * Asks the user to start the face check.
 */
public class LiveVerifyDialog extends MyDialog implements View.OnClickListener {
    private LivenessClickListener mListener;

    public LiveVerifyDialog(Context context, LivenessClickListener listener) {
        super(context, false, Gravity.CENTER);
        mListener = listener;
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_live_verify, null);
        setContentView(rootView);
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two views get this listener, so any id other than tv_confirm is the cancel button.
        if (v.getId() == R.id.tv_confirm) {
            // The dialog does not dismiss itself on either choice; the listener has to.
            mListener.onConfirm();
        } else {
            mListener.onCancel();
        }
    }

    public interface LivenessClickListener {
        void onConfirm();

        void onCancel();
    }
}
