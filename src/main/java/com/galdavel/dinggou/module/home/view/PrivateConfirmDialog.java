/*
 * Shows an agreement dialog with four tappable texts. Two open WebViewActivity with a URL looked
 * up through AppAction by id. Cancel dismisses the dialog and kills the app's own process. Confirm
 * dismisses it and passes control to the PrivateConfirmListener that the caller supplies.
 */
package com.galdavel.dinggou.module.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galdavel.dinggou.R;
import com.galdavel.dinggou.activity.WebViewActivity;
import com.galdavel.dinggou.base.MyApplication;
import com.galdavel.dinggou.view.MyDialog;
import com.koudai.core.AppAction;

public class PrivateConfirmDialog extends MyDialog implements View.OnClickListener {

    private View rootView;

    private TextView tv_user_url, tv_private_url, tv_cancel, tv_confirm;
    private PrivateConfirmListener mListener;
    protected AppAction mAppAction;

    public PrivateConfirmDialog(Context context, PrivateConfirmListener listener) {
        // Delegates to the full constructor, passing false for cancel and Gravity.CENTER.
        this(context, false, Gravity.CENTER, listener);
    }

    public PrivateConfirmDialog(Context context, boolean cancel, int gravity, PrivateConfirmListener listener) {
        super(context, cancel, gravity);

        this.mListener = listener;

        mAppAction = MyApplication.getApplication().getAppAction();

        // Inflated with no parent because setContentView places the view in the dialog itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_private, null);
        setContentView(rootView);

        tv_user_url = rootView.findViewById(R.id.tv_user_url);
        tv_private_url = rootView.findViewById(R.id.tv_private_url);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_confirm = rootView.findViewById(R.id.tv_confirm);

        tv_user_url.setOnClickListener(this);
        tv_private_url.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All four texts share this handler, so the clicked view's id selects the action.
        switch (view.getId()) {
            case R.id.tv_user_url://用户协议
                Bundle bundle = new Bundle();
                // The string is only the id passed to getUrlByNewId; the URL it returns goes under
                // the "url" key, which WebViewActivity receives as an extra.
                bundle.putString("url", mAppAction.getUrlByNewId("21558"));
                gotoActivity(mContext, WebViewActivity.class, bundle);
                break;
            case R.id.tv_private_url://隐私条款
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", mAppAction.getUrlByNewId("21557"));
                gotoActivity(mContext, WebViewActivity.class, bundle2);
                break;
            case R.id.tv_cancel://取消
                dismiss();
                // Dismisses the dialog and then kills the current process, so declining ends the
                // app rather than just closing the dialog.
                Process.killProcess(Process.myPid());
                break;
            case R.id.tv_confirm://确定
                dismiss();
                // The dialog is dismissed before the callback runs, so the listener sees it
                // already closed; mListener must be non-null to reach this line without an
                // exception.
                mListener.onConfirmListener();
                break;
        }
    }

    /**
     * 跳转Activity，可带参数
     */
    public void gotoActivity(Context context, Class<?> cls, Bundle bundle) {
        // The context must be an Activity, because it is cast to apply the slide transition after
        // startActivity. A null bundle starts the activity with no extras.
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.not_exit_push_left_out);

    }

    /**
     * Implemented by the caller to continue once the user accepts.
     */
    public interface PrivateConfirmListener {
        void onConfirmListener();
    }
}
