/*
 * Registers an account, then sends QR text through AuthScan and AuthScanVC and confirms in the
 * scan screen's dialog. It checks both heard's reports and which account the auth server recorded
 * for each nonce. Without a login session the first confirmed scan fails, and the test logs in on
 * the screen that opens so the second scan can succeed.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.pahoclient.R;
import com.zentazo.StandIns;
import com.zentazo.common.utils.Sha256Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * QR login on the stand-in servers. AuthScan (text from the host's scanner) right after AuthRegister has no
 * session on the device: /qr_auth refuses it and the login screen opens; after logging in there, a QR read by
 * AuthScanVC's own scanner and confirmed in the prompt is approved by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {
    private final StandIns.Heard heard = new StandIns.Heard();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void expiredSessionOpensTheLoginScreenThenAScannedQrIsApproved() throws Exception {
        StandIns.verifiedAccount("13800138041", "孙七", "password123");
        String registered = AuthAPI.AuthRegister(host, "", "13800138041", Sha256Utils.getSHA256("password123").toLowerCase(), null);
        // AuthRegister's reply holds its data as a JSON string, so it is parsed twice to reach
        // account_id.
        String accountId = JSON.parseObject(JSON.parseObject(registered).getString("data")).getString("account_id");
        // Text that is not a login code is refused at once with 2012.
        assertEquals(2012, JSON.parseObject(AuthAPI.AuthScan(host, "https://example.org/", heard)).getIntValue("error_code"));

        AuthAPI.AuthScan(host, "auth://login?nonce=n-41&appid=YOUR_APP_ID", heard);
        QRScanActivity screen = Robolectric.buildActivity(QRScanActivity.class, started(host, QRScanActivity.class)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertDialogPositive).performClick();
        waitFor(() -> !heard.isEmpty());
        // Confirming the login code without a session reports 2019, and the server records no
        // login for its nonce.
        assertEquals("[scan failed 2019]", heard.toString());
        assertNull(StandIns.server.auth().qrLogin("n-41"));
        // This login screen is built from the intent the scan screen started.
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class, started(screen, AuthenticationActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.edPassword)).setText("password123");
        login.findViewById(R.id.btnPasswordAuth).performClick();
        waitFor(login::isFinishing);

        AuthAPI.AuthScanVC(host, heard);
        screen = Robolectric.buildActivity(QRScanActivity.class, started(host, QRScanActivity.class)).setup().get();
        // Feeds the text as if the camera had read it, and the prompt is then confirmed.
        screen.onScanQRCodeSuccess("auth://login?nonce=n-42");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertDialogPositive).performClick();
        waitFor(() -> heard.size() == 2);
        assertEquals("scanned OK", heard.get(1));
        // This time the server ties the nonce to the registered account.
        assertEquals(accountId, StandIns.server.auth().qrLogin("n-42"));
    }
}
