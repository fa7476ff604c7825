/*
 * Tests the bank-card binding screen opened from the main screen. A chosen bank and a filled form
 * pass through a face-check screen to a code dialog. The dialog refuses a wrong code and accepts
 * the code ApiServer recorded, which binds a card in the server state and finishes the screen with
 * a toast. A second case checks that getting a code needs a bank first, and that a rejected card
 * number is reported on every try without the code dialog opening.
 */
package com.galdavel.dinggou.module.my.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdavel.dinggou.AppHost;
import com.galdavel.dinggou.R;
import com.galdavel.dinggou.module.my.view.CertificateSendMsgDialog;
import com.galdavel.dinggou.module.txLive.FaceVerifyActivity;
import com.galdavel.dinggou.view.MyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BindCardCertificateActivityTest {

    @Test
    public void bankFaceCheckAndSentCodeBindTheCard() throws Exception {
        AppHost.startServer();
        BindCardCertificateActivity bind = AppHost.openFromMain(R.id.tv_bind_card);

        // Position 1 picks the second bank in the list, whose label the next line checks. The
        // 19-digit card number is meant to pass, unlike the short one used below.
        chooseBankAndFill(bind, 1, "6217000000000000001");
        assertEquals("中国建设银行", ((TextView) bind.findViewById(R.id.tv_bank)).getText().toString());
        AppHost.click(bind.findViewById(R.id.bt_submit));
        // Submitting starts the face-check screen for a result. Building it and handing its result
        // straight back lets this screen go on to the code dialog.
        AppHost.handBack(bind, AppHost.nextForResult(bind, FaceVerifyActivity.class));

        AppHost.await(() -> AppHost.shown(CertificateSendMsgDialog.class) != null);
        CertificateSendMsgDialog codeDialog = AppHost.shown(CertificateSendMsgDialog.class);
        EditText code = codeDialog.findViewById(R.id.et_code);
        TextView error = codeDialog.findViewById(R.id.tv_error_message);
        // A code the test expects the server to refuse, so the dialog shows its error line and
        // stays open.
        code.setText("1234567");
        AppHost.click(codeDialog.findViewById(R.id.bt_submit));
        AppHost.await(() -> error.getText().toString().equals("验证码错误"));

        // lastCode returns the code the server recorded for the mobile filled into the form.
        code.setText(ApiServer.lastCode("13812345678"));
        AppHost.click(codeDialog.findViewById(R.id.bt_submit));
        // A correct code finishes the screen, so the wait ends only once the bind has succeeded.
        AppHost.await(bind::isFinishing);
        assertEquals("银行开户申请中，请等待结果", ShadowToast.getTextOfLatestToast());
        // The server state must now hold a bound card carrying the expected channel id.
        assertEquals("6", ApiServer.state.getAsJsonObject("account")
                .getAsJsonObject("bank_card").get("channel_id").getAsString());
    }

    @Test
    public void getCodeNeedsABankAndSendsAgainAfterAFailedBind() throws Exception {
        AppHost.startServer();
        BindCardCertificateActivity bind = AppHost.openFromMain(R.id.tv_bind_card);
        // No bank has been chosen yet, so the tap is refused with a toast and no wait is needed.
        AppHost.click(bind.findViewById(R.id.tv_get_code));
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());

        // An 8-digit card number, which the server rejects as malformed.
        chooseBankAndFill(bind, 0, "62170000");
        // Two rounds show that one failed attempt does not block the next. Resetting toasts first
        // makes each wait see a new toast and not the previous one.
        for (int attempt = 0; attempt < 2; attempt++) {
            ShadowToast.reset();
            AppHost.click(bind.findViewById(R.id.tv_get_code));
            AppHost.await(() -> "银行卡号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Neither failure may open the code dialog.
        assertNull(AppHost.shown(CertificateSendMsgDialog.class));
    }

    /** Picks the bank at position in the bank list screen and fills the form with one person's data. */
    private static void chooseBankAndFill(BindCardCertificateActivity bind, int position, String cardNo)
            throws Exception {
        // The bank list opens for a result and fills from the server with three banks, which the
        // wait below requires.
        AppHost.click(bind.findViewById(R.id.rl_bank));
        Activity banks = AppHost.nextForResult(bind, BankListActivity.class);
        ListView list = banks.findViewById(R.id.lv_bank);
        AppHost.await(() -> list.getCount() == 3);
        // performItemClick needs a row view, so one is built through the adapter; position is
        // passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The choice reaches the binding screen only when the list screen's result is handed back.
        AppHost.handBack(bind, banks);
        ((MyEditText) bind.findViewById(R.id.met_name)).setText("张三");
        ((MyEditText) bind.findViewById(R.id.met_id_card_no)).setText("110101199001011234");
        ((MyEditText) bind.findViewById(R.id.met_mobile)).setText("13812345678");
        ((MyEditText) bind.findViewById(R.id.met_card_no)).setText(cardNo);
    }
}
