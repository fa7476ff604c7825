/*
 * Grid adapter for the sign-in calendar: one text cell per SignBean, showing its day number and
 * colored by whether that day is checked.
 */
package com.galdavel.dinggou.module.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdavel.dinggou.R;
import com.galdavel.dinggou.adapter.CommonAdapter;
import com.koudai.model.SignBean;

import java.util.List;

/**
 * The days of the month; signed days are blue with white text.
 */
public class SignAdapter extends CommonAdapter<SignBean> {

    public SignAdapter(Context context, List<SignBean> datas) {
        super(context, datas);
    }

    public void setDataSource(List<SignBean> datas) {
        // Replaces the list outright and redraws; the old list is not kept.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item_sign layout must have a TextView as its root, because recycled and new views
        // are both cast to it.
        TextView tv_day = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.item_sign, parent, false));
        SignBean bean = getItem(position);
        tv_day.setText(String.valueOf(bean.day));
        tv_day.setBackgroundColor(mContext.getColor(bean.checked ? R.color.color_blue_07 : R.color.color_grey));
        // 0xFFFFFFFF is opaque white in ARGB; unchecked days use the color_text resource.
        tv_day.setTextColor(bean.checked ? 0xFFFFFFFF : mContext.getColor(R.color.color_text));
        return tv_day;
    }
}
