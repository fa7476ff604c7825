/*
 * Checks that the deposit screen shows the account number it receives from ApiServer, and that
 * tapping that row puts the bare number on the clipboard.
 */
package com.galdavel.dinggou.module.my.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.galdavel.dinggou.AppHost;
import com.galdavel.dinggou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepositActivityTest {

    @Test
    public void showsTheServersAccountAndCopiesARow() throws Exception {
        AppHost.startServer();
        DepositActivity deposit = AppHost.openFromMain(R.id.tv_deposit);
        TextView account = deposit.findViewById(R.id.tv_account);
        // The row shows the number, a separator and a copy label, and it fills only when the reply
        // arrives, hence the wait.
        AppHost.await(() -> account.getText().toString().equals("6216600000000000001｜复制"));

        AppHost.click(account);
        ClipboardManager clipboard = (ClipboardManager) deposit.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6216600000000000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
