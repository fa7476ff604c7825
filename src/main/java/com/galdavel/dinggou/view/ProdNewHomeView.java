/*
 * Row view built in code: a name that fills the width and a red price after it, both filled by
 * setText from a ProGroupBean.
 */
package com.galdavel.dinggou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdavel.dinggou.R;
import com.koudai.model.ProGroupBean;

/**
 * A home product group: its name and its price.
 */
public class ProdNewHomeView extends LinearLayout {
    private final TextView tv_name;
    private final TextView tv_price;

    public ProdNewHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tv_name = new TextView(context);
        tv_price = new TextView(context);
        tv_price.setTextColor(context.getColor(R.color.color_red));
        addView(tv_name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tv_price);
    }

    public void setText(ProGroupBean bean) {
        tv_name.setText(bean.name);
        // The price gets a ¥ prefix and is shown as the bean holds it, without formatting.
        tv_price.setText("¥" + bean.price);
    }
}
