/*
 * Tests the ID-card screen opened from the main screen. With camera and storage permissions
 * granted, both sides are photographed, and confirming the read name finishes the screen, opens
 * the bank-card screen and stores the updated account. Submitting before any photo only shows a
 * toast and starts nothing.
 */
package com.galdavel.dinggou.module.my.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.gamerole.orcameralib.CameraActivity;
import com.galdavel.dinggou.AppHost;
import com.galdavel.dinggou.R;
import com.galdavel.dinggou.module.my.view.ConfirmUserInfoDialog;
import com.koudai.model.AccountBean;
import com.koudai.model.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CertificateIdCardActivityTest {
    private CertificateIdCardActivity certificate;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // Each test starts with reset server data and a freshly opened screen, so the refusal case
        // begins with no photos.
        certificate = AppHost.openFromMain(R.id.tv_certificate);
    }

    @Test
    public void photographedCardAndConfirmedNameOpenTheBankCardScreen() throws Exception {
        // Granted before the taps, which then start the camera screen for a result.
        shadowOf(certificate.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int side : new int[]{R.id.rl_front, R.id.rl_back}) {
            AppHost.click(certificate.findViewById(side));
            // For front, then back, the camera screen is built and its result is handed back as it
            // stands.
            AppHost.handBack(certificate, AppHost.nextForResult(certificate, CameraActivity.class));
        }
        AppHost.click(certificate.findViewById(R.id.bt_submit));
        AppHost.await(() -> AppHost.shown(ConfirmUserInfoDialog.class) != null);
        ConfirmUserInfoDialog confirm = AppHost.shown(ConfirmUserInfoDialog.class);
        ((EditText) confirm.findViewById(R.id.et_name)).setText("张三");
        // Confirming sends the name typed above, which the stored account must then carry.
        AppHost.click(confirm.findViewById(R.id.bt_confirm));

        AppHost.await(certificate::isFinishing);
        assertEquals(BindCardCertificateActivity.class.getName(),
                shadowOf(certificate).getNextStartedActivity().getComponent().getClassName());
        // The screen saved the account through DataUtils, so the auth flag and name are read back
        // from preferences.
        AccountBean account = DataUtils.getAccountBean(certificate);
        assertEquals(1, account.getAuth_flag());
        assertEquals("张三", account.getCert_name());
    }

    @Test
    public void submitBeforePhotosIsRefused() {
        AppHost.click(certificate.findViewById(R.id.bt_submit));
        assertEquals("请先完成身份证件上传", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request, so the toast and the absent screen start can be
        // checked at once.
        assertNull(shadowOf(certificate).getNextStartedActivity());
    }
}
