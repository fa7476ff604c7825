/*
 * A daily sign-in dialog that refreshes each time it starts: it fetches the month's sign list,
 * loads the days into the grid, and updates a description line. When signing is open and today is
 * not yet checked, it posts a sign-in and fetches again, so the flow runs getSignList, then
 * postSign, then getSignList, then showTextDesc. mBean holds the latest response, and showTextDesc
 * reads from it. Tapping the top view dismisses the dialog only when it was built as cancelable.
 */
package com.galdavel.dinggou.module.my.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galdavel.dinggou.R;
import com.galdavel.dinggou.base.MyApplication;
import com.galdavel.dinggou.module.task.adapter.SignAdapter;
import com.galdavel.dinggou.utils.ToastUtil;
import com.galdavel.dinggou.view.MyDialog;
import com.galdavel.dinggou.view.MyGridView;
import com.koudai.core.ActionLogoutCallbackListener;
import com.koudai.core.AppAction;
import com.koudai.model.SignBean;
import com.koudai.model.SignListBean;
import com.koudai.model.SignPostBean;
import com.koudai.model.Utils;

import java.util.ArrayList;
import java.util.List;

public class SignDialog extends MyDialog implements View.OnClickListener {
    private MyGridView gv_sign;
    private TextView tv_describe;
    private View view_top;

    /**
     * Wraps mSignList, which starts empty. Fetched days replace the data through setDataSource.
     */
    private SignAdapter mSignAdapter;
    private List<SignBean> mSignList;
    private AppAction mAppAction;
    /**
     * Stays null until the first successful fetch that has a non-null day list.
     */
    private SignListBean mBean;
    private View rootView;

    /**
     * Sets mContext before reading the application context. findViews must run before initData,
     * because initData uses gv_sign and tv_describe.
     */
    public SignDialog(Context context, boolean canCancel, int gravity) {
        super(context, canCancel, gravity);
        mContext = context;
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogTranslateAnim);
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_sign, null);
        setContentView(rootView);
        findViews(rootView);
        // Requires the application context to be a MyApplication, otherwise the cast throws.
        mAppAction = ((MyApplication)mContext.getApplicationContext()).getAppAction();
        initData();
    }

    private void initData() {
        mSignList = new ArrayList<>();
        mSignAdapter = new SignAdapter(mContext, mSignList);
        gv_sign.setAdapter(mSignAdapter);
        // Placeholder text with the voucher word shown in red, kept until a fetch completes.
        Utils.setHtmlText(tv_describe, "天天签到 送<font color=\"#EA484D\">代金券</font>");
    }

    /**
     * Fetching here instead of in the constructor makes every show refresh the sign state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getSignList();
    }

    private void findViews(View rootView) {
        gv_sign = rootView.findViewById(R.id.gv_sign);
        tv_describe = rootView.findViewById(R.id.tv_describe);
        view_top = rootView.findViewById(R.id.view_top);
        view_top.setOnClickListener(this);
    }

    private void getSignList() {
        mAppAction.getSignList(new ActionLogoutCallbackListener<SignListBean>() {
            @Override
            public void onSuccess(SignListBean result) {
                // A null response or a null day list leaves the grid, the text and the previous
                // mBean unchanged.
                if (result == null || result.day == null) {
                    return;
                }
                mBean = result;
                mSignAdapter.setDataSource(result.day);
                // After a successful post, the fetch repeats. The chain ends only when the server
                // reports signing closed or today checked.
                if(result.setting.open && !result.setting.day_is_checked){
                        postSign();
                }else {
                    showTextDesc();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtil.showToast(mContext, message);
            }

            // On logout the dialog only shows a toast and stays open.
            @Override
            public void onLogout(String errorCode, String message) {
                ToastUtil.showToast(mContext, "请登录后再试");
            }
        });
    }

    private void postSign() {
        mAppAction.postSign(new ActionLogoutCallbackListener<SignPostBean>() {
            @Override
            public void onSuccess(SignPostBean result) {
                // Fetches again instead of using the post result, so the grid and text are built
                // from the updated list.
                getSignList();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtil.showToast(mContext, message);
            }

            @Override
            public void onLogout(String errorCode, String message) {
                ToastUtil.showToast(mContext, "请登录后再试");
            }
        });
    }

    /**
     * Returns early when there is no response or when the day list is empty.
     */
    private void showTextDesc() {
        if(mBean==null||mBean.day.size()<=0){
            return;
        }
        StringBuilder builder = new StringBuilder();
        if(mBean.setting.open) {
            // 说明可以签到
            if(mBean.setting.day_is_checked){
                //今日签到成功
                builder.append("今日已签到，获得");
                // Colours the amount before the unit red. For example "10积分" gives begin = 2,
                // which yields the red "10" followed by plain "积分". For "5元" the code splits at
                // "元", at index 1.
                String sign_goods = mBean.setting.day_sign_goods;
                if(sign_goods.contains("积分")){
                    // 奖励是积分
                    int begin = sign_goods.indexOf("积分");
                    builder.append("<font color=\"#EA484D\">")
                      .append(sign_goods,0,begin)
                      .append("</font>").append(sign_goods.substring(begin));
                }else {
                    // 奖励是 代金券
                    int begin = sign_goods.indexOf("元");
                    builder.append("<font color=\"#EA484D\">")
                      .append(sign_goods,0,begin)
                      .append("</font>").append(sign_goods.substring(begin));
                }
            }else {

                //判断最后一个是否已签到
                if(mBean.day.get(mBean.day.size()-1).checked){
                    // 都已签到
                    builder.append("恭喜您本月已签满");
                }
            }
        }else {
            //不可签到
            builder.append("非订购日不能签到");
        }
        // Always replaces the placeholder, even when the built string is empty.
        Utils.setHtmlText(tv_describe,builder.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_top:
                // isCancelAble comes from MyDialog and mirrors the constructor's canCancel flag.
                if(isCancelAble){
                    dismiss();
                }
                break;
        }
    }

}
