/*
 * Base dialog in the MyDialog style. The constructor applies cancellability to both back presses
 * and outside taps, and it positions the window.
 */
package com.galdavel.dinggou.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.galdavel.dinggou.R;

/**
 * A dialog placed at the given gravity; a cancellable one also closes on back and outside taps.
 */
public class MyDialog extends Dialog {
    protected Context mContext;
    protected boolean isCancelAble;

    public MyDialog(Context context, boolean isCancelAble, int gravity) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.isCancelAble = isCancelAble;
        setCancelable(isCancelAble);
        setCanceledOnTouchOutside(isCancelAble);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            if (gravity == Gravity.BOTTOM) {
                // A bottom dialog is stretched to the full screen width with its height fitted to
                // the content; other gravities keep the style's size.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
