package com.solterel.authhubservice.pahoclient.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solterel.TestAuthServer;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthScanQRCodeNotify;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** AuthScanVC's screen: a scanned login QR, once confirmed, goes to /qr_auth; an expired session opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    @Rule
    public final TestAuthServer server = new TestAuthServer();

    @Test
    public void confirmedQrWithExpiredSessionOpensTheLoginScreen() throws Exception {
        final String[] nonce = new String[1];
        server.replies.put("/qr_auth", p -> {
            nonce[0] = p.get("nonce");
            return "{\"error_code\":1037,\"error_message\":\"session expired\"}";
        });
        AuthAPI.AuthInit(ctx, TestAuthServer.APP_ID, server.url());
        new AuthPreferences().saveRegisterData(ctx, "dev-1", "acc-1", "authkey", "salt");
        final List<String> heard = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        AuthAPI.AuthScanVC(host, new IAuthScanQRCodeNotify() {
            @Override
            public void OnScanQRCodeSucceeded(String data) {
                heard.add("ok");
            }

            @Override
            public void OnScanQRCodeFailed(int code, String msg) {
                heard.add("failed " + code);
            }

            @Override
            public void OnScanQRCodeCancel(String msg) {
                heard.add("cancel");
            }
        });
        QRScanActivity screen = Robolectric.buildActivity(QRScanActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        screen.onScanQRCodeSuccess("auth://login?nonce=n-42&appid=" + TestAuthServer.APP_ID);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertDialogPositive).performClick();
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[failed 2019]", heard.toString());
        assertEquals("n-42", nonce[0]);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(AuthenticationActivity.class, login).setup();
    }
}
