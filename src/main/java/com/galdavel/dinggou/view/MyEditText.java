/*
 * Horizontal layout built in code: an edit field that takes the free width and a ✕ button after
 * it. The public methods pass through to the field or the button.
 */
package com.galdavel.dinggou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An edit field with a button that clears it; the android:hint of the tag goes to the field.
 */
public class MyEditText extends LinearLayout {
    private final EditText et_content;
    private final TextView tv_delete;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        et_content = new EditText(context);
        // The hint is read from the android namespace of the attributes, so android:hint on this
        // tag reaches the inner field.
        et_content.setHint(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint"));
        tv_delete = new TextView(context);
        tv_delete.setText("✕");
        // Padding values here are in pixels, not dp.
        tv_delete.setPadding(24, 8, 24, 8);
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.setText("");
            }
        });
        // Width 0 with weight 1 gives the field all the width the delete button does not take.
        addView(et_content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tv_delete);
    }

    public String getText() {
        return et_content.getText().toString();
    }

    public void setText(String text) {
        et_content.setText(text);
    }

    public void setShowDeleteBtn(int visibility) {
        tv_delete.setVisibility(visibility);
    }

    /**
     * Only the field is disabled; the delete button still clears it.
     */
    public void setEnable(boolean enable) {
        et_content.setEnabled(enable);
    }
}
