/*
 * Checks the first launch of the main screen against ApiServer. The consent dialog's link opens
 * the agreement page, and confirming closes the dialog. The home list then shows two rows until
 * its open-all tap shows three. A second launch must not ask for consent again.
 */
package com.galdavel.dinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galdavel.dinggou.activity.WebViewActivity;
import com.galdavel.dinggou.module.home.view.PrivateConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchAsksForConsentOnceAndShowsTheServersGroups() throws Exception {
        AppHost.startServer();
        Activity main = AppHost.launch();
        PrivateConfirmDialog dialog = AppHost.shown(PrivateConfirmDialog.class);

        AppHost.click(dialog.findViewById(R.id.tv_user_url));
        Intent agreement = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("http://localhost:8086/news?id=21558", agreement.getStringExtra("url"));

        AppHost.click(dialog.findViewById(R.id.tv_confirm));
        assertNull(AppHost.shown(PrivateConfirmDialog.class));
        ListView home = main.findViewById(R.id.lv_home);
        // Groups arrive from a background request, so the count is polled. Two is the collapsed
        // limit even though the server holds at least three, as the next tap shows.
        AppHost.await(() -> home.getAdapter().getCount() == 2);
        AppHost.click(main.findViewById(R.id.tv_open_all));
        assertEquals(3, home.getAdapter().getCount());

        // The consent recorded by the earlier confirm tap must carry over to this launch.
        AppHost.launch();
        assertNull(AppHost.shown(PrivateConfirmDialog.class));
    }
}
