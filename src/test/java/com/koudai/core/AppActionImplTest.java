/*
 * Calls the app's action object against ApiServer and records its callbacks in one shared array. A
 * success must arrive on the main thread with the parsed account. A request the server refuses
 * reports its code and message. A host with nothing listening reports a failure code of its own.
 */
package com.koudai.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.galdavel.dinggou.AppHost;
import com.galdavel.dinggou.base.MyApplication;
import com.koudai.model.AccountBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActionImplTest {
    /**
     * Slot 0 holds the success value, slot 1 the error code or the logout marker, and slot 2 the
     * failure message; each wait polls one of these slots.
     */
    private final String[] reply = new String[3];

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void successArrivesAsTheBeanOnTheMainThread() throws Exception {
        MyApplication.getApplication().getAppAction().getAccount(new Recorder<AccountBean>() {
            @Override
            public void onSuccess(AccountBean result) {
                // Fails inside the callback if the reply is delivered off the main thread.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                reply[0] = result.getMobile();
            }
        });
        AppHost.await(() -> reply[0] != null);
        assertEquals("13812345678", reply[0]);
    }

    @Test
    public void refusedAndUnreachableRequestsFail() throws Exception {
        // A wrong code makes the server refuse the unbind, so the failure carries the server's
        // code and its wrong-code message.
        MyApplication.getApplication().getAppAction().unbindCard("", "6", "1234567", new Recorder<Void>());
        AppHost.await(() -> reply[1] != null);
        assertEquals("1", reply[1]);
        assertEquals("验证码错误", reply[2]);

        // Cleared so that the next wait sees only the new failure.
        reply[1] = null;
        // Nothing listens on port 1, so the connection fails and the client reports -1 instead of
        // a server code.
        new AppActionImpl("http://localhost:1/").getAccount(new Recorder<AccountBean>());
        AppHost.await(() -> reply[1] != null);
        assertEquals("-1", reply[1]);
    }

    /**
     * An inner class, so every callback writes into this test's slots. onSuccess stores a fixed
     * marker, which the first test's override replaces with the mobile.
     */
    private class Recorder<T> implements ActionLogoutCallbackListener<T> {
        @Override
        public void onSuccess(T result) {
            reply[0] = "success";
        }

        @Override
        public void onFailure(String errorCode, String message) {
            reply[1] = errorCode;
            reply[2] = message;
        }

        @Override
        public void onLogout(String errorCode, String message) {
            reply[1] = "logout";
        }
    }
}
