/*
 * Opens the sign-in dialog from the main screen and waits for its description line. On an open day
 * it signs in and shows the reward. On a day the server marks closed, it shows the refusal line.
 */
package com.galdavel.dinggou.module.my.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.galdavel.dinggou.AppHost;
import com.galdavel.dinggou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SignDialogTest {
    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        main = AppHost.launch();
    }

    private TextView openSignDialog() {
        AppHost.click(main.findViewById(R.id.tv_sign));
        // The dialog shows at once, but its description fills later from the server's reply.
        return AppHost.shown(SignDialog.class).findViewById(R.id.tv_describe);
    }

    @Test
    public void signsTodayAndShowsTheReward() throws Exception {
        TextView describe = openSignDialog();
        AppHost.await(() -> describe.getText().toString().equals("今日已签到，获得10积分"));
        GridView days = AppHost.shown(SignDialog.class).findViewById(R.id.gv_sign);
        // The grid holds at least the 28 days of the shortest month.
        assertTrue(days.getAdapter().getCount() >= 28);
    }

    @Test
    public void closedDayShowsItsLine() throws Exception {
        // Set in the live server state before the dialog requests its data, so the reply reports
        // the day as closed.
        ApiServer.state.addProperty("sign_open", false);
        TextView describe = openSignDialog();
        AppHost.await(() -> describe.getText().toString().equals("非订购日不能签到"));
    }
}
