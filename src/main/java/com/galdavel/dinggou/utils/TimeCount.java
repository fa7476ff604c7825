/*
 * A CountDownTimer bound to one TextView. Each tick disables the view and shows the seconds left,
 * and the finish enables it again with the final text.
 */
package com.galdavel.dinggou.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a code button, which is disabled until the count ends and shows finishText.
 */
public class TimeCount extends CountDownTimer {
    private final TextView mTextView;
    private final String mFinishText;
    /**
     * True from the first tick until the count finishes or is stopped.
     */
    public boolean isStarTimer;

    public TimeCount(TextView textView, long millisInFuture, long countDownInterval, String finishText) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mFinishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        isStarTimer = true;
        mTextView.setEnabled(false);
        // Rounds up to whole seconds so the label never shows 0 while time remains: 59001 ms gives
        // (59001 + 999) / 1000 = 60, while 59000 gives 59.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        isStarTimer = false;
        mTextView.setEnabled(true);
        mTextView.setText(mFinishText);
    }

    public void finishTimeCount() {
        // cancel() does not call onFinish, so it is called here to enable the button and restore
        // its text at once.
        cancel();
        onFinish();
    }
}
