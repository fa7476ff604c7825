/*
 * Lists product groups on the home page, collapsed to at most two rows until setOpenAll(true) is
 * called. getCount applies that limit. getView reuses rows through a ViewHolder kept in the row's
 * tag, and the holder's setData fills the row from mDatas at that position. setOpenAll and
 * setDataList both change shared state and then call notifyDataSetChanged so the list redraws with
 * the new count or data.
 */
package com.galdavel.dinggou.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdavel.dinggou.R;
import com.galdavel.dinggou.adapter.CommonAdapter;
import com.galdavel.dinggou.base.BaseActivity;
import com.galdavel.dinggou.base.MyApplication;
import com.galdavel.dinggou.utils.RouteUtil;
import com.galdavel.dinggou.view.ProdNewHomeView;
import com.koudai.core.AppAction;
import com.koudai.model.ProGroupBean;

import java.util.List;

/**
 * 首页产品 adapter
 */
public class HomeProBeanAdapter extends CommonAdapter<ProGroupBean> {

    private AppAction mAppAction;
    /**
     * While false the adapter shows at most two rows; it changes only through setOpenAll.
     */
    private boolean isOpen;

    public HomeProBeanAdapter(Context context, List datas) {
        super(context, datas);
        mAppAction = ((MyApplication) mContext.getApplicationContext()).getAppAction();
    }

    public void setOpenAll(boolean open) {
        isOpen = open;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The collapsed count is the smaller of the list size and 2. With 5 groups this returns 2
        // while closed and 5 once opened; with 1 group it returns 1 either way; a null list gives
        // 0.
        if (mDatas != null) {
            if (isOpen) {
                return mDatas.size();
            } else {
                if (mDatas.size() >= 2)
                    return 2;
                else
                    return mDatas.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View view = convertView;
        // A null convertView means there is no row to reuse, so a new row is inflated. The
        // ViewHolder constructor stores itself as that row's tag, which reused rows read back in
        // the else branch.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_prod_view, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.setData(position);
        return view;
    }

    /**
     * Replaces the list reference instead of copying it, so later changes to cons appear on the
     * next redraw.
     */
    public void setDataList(List<ProGroupBean> cons) {
        mDatas = cons;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ProdNewHomeView ptv_view;

        private View v_line;
        private LinearLayout ll_content;
        private TextView tv_order_number;

        public ViewHolder(View view) {
            view.setTag(this);
            ptv_view = view.findViewById(R.id.ptv_view);
            v_line = view.findViewById(R.id.v_line);
            ll_content = view.findViewById(R.id.ll_content);
            tv_order_number = view.findViewById(R.id.tv_order_number);
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteUtil.toMainOrderActivity((BaseActivity) mContext);
                }
            });

        }

        void setData(int position) {
            if (mDatas != null && mDatas.size() > 0) {
                // The divider is visible on even positions and hidden on odd ones, e.g. shown at
                // rows 0 and 2 and gone at rows 1 and 3.
                if (position % 2 == 1) {
                    v_line.setVisibility(View.GONE);
                } else {
                    v_line.setVisibility(View.VISIBLE);
                }

                // Every bound row shows the product view and hides ll_content, whatever state a
                // reused row was left in.
                ptv_view.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);

                ProGroupBean mProBean = mDatas.get(position);
                ptv_view.setText(mProBean);
            }
        }
    }
}
