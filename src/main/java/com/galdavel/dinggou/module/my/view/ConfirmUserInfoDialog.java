/*
 * Centered dialog that back presses and outside taps cannot close. init fills it from the ID card
 * result, and the confirm button hands the edited values to the listener.
 */
package com.galdavel.dinggou.module.my.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galdavel.dinggou.R;
import com.galdavel.dinggou.view.MyDialog;
import com.koudai.model.UserIdCardBean;

/**
 * Shows the name and ID number read from the uploaded ID card for the user to correct and confirm.
 */
public class ConfirmUserInfoDialog extends MyDialog implements View.OnClickListener {
    private EditText et_name;
    private EditText et_id_card_no;
    private ConfirmListener mListener;

    public ConfirmUserInfoDialog(Context context, ConfirmListener listener) {
        super(context, false, Gravity.CENTER);
        mListener = listener;
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_user_info, null);
        setContentView(rootView);
        et_name = rootView.findViewById(R.id.et_name);
        et_id_card_no = rootView.findViewById(R.id.et_id_card_no);
        rootView.findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    /**
     * Call after construction, before or after show; it only sets the text of the two fields.
     */
    public void init(UserIdCardBean bean) {
        et_name.setText(bean.name);
        et_id_card_no.setText(bean.id_card_no);
    }

    @Override
    public void onClick(View v) {
        // Both values are trimmed, so spaces around a corrected name or number are not passed on.
        // The dialog is not dismissed here; that is left to the listener.
        mListener.onConfirm(et_name.getText().toString().trim(), et_id_card_no.getText().toString().trim());
    }

    public interface ConfirmListener {
        void onConfirm(String name, String idCardNo);
    }
}
