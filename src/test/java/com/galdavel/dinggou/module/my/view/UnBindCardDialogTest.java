/*
 * Unbinds a card through the dialog on the main screen. A card is put into ApiServer's account
 * before launch, and a wrong code leaves it in place with a toast. The recorded code removes it
 * from the server state and from the stored account, then closes the dialog.
 */
package com.galdavel.dinggou.module.my.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.galdavel.dinggou.AppHost;
import com.galdavel.dinggou.R;
import com.google.gson.JsonObject;
import com.koudai.model.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UnBindCardDialogTest {

    @Test
    public void sentCodeUnbindsTheCardAndAWrongOneDoesNot() throws Exception {
        AppHost.startServer();
        JsonObject card = new JsonObject();
        card.addProperty("channel_id", "6");
        JsonObject account = ApiServer.state.getAsJsonObject("account");
        // The card goes into the live server state before launch, so the account the app fetches
        // already carries it.
        account.add("bank_card", card);
        Activity main = AppHost.launch();
        AppHost.click(main.findViewById(R.id.tv_unbind));
        AppHost.await(() -> AppHost.shown(UnBindCardDialog.class) != null);
        UnBindCardDialog dialog = AppHost.shown(UnBindCardDialog.class);
        // The mobile is masked: the first three and last four of its eleven digits stay, and the
        // middle four become stars.
        assertEquals("解绑需验证手机号码：138****5678", ((TextView) dialog.findViewById(R.id.tv_mobile)).getText());

        AppHost.click(dialog.findViewById(R.id.tv_get_code));
        // Waits until the server has recorded a code for this mobile, so the later read cannot be
        // null.
        AppHost.await(() -> ApiServer.lastCode("13812345678") != null);
        EditText code = dialog.findViewById(R.id.et_code);
        code.setText("1234567");
        AppHost.click(dialog.findViewById(R.id.tv_confirm));
        AppHost.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused request must leave an equal card in the server's account.
        assertEquals(card, account.get("bank_card"));

        code.setText(ApiServer.lastCode("13812345678"));
        AppHost.click(dialog.findViewById(R.id.tv_confirm));
        // Success shows first in the app's stored account. The server state is then checked for
        // the removed card, and the dialog must be closed.
        AppHost.await(() -> DataUtils.getAccountBean(main).getBank_card() == null);
        assertNull(account.get("bank_card"));
        assertNull(AppHost.shown(UnBindCardDialog.class));
    }
}
