package com.solterel.authhubservice.pahoclient.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.solterel.TestAuthServer;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthConfirmNotify;
import com.solterel.authhubservice.pahoclient.AuthPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** AuthConfirmVC with fingerprint as the default method: a recognised finger signs the server's challenge. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmActivityFingerprintTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    @Rule
    public final TestAuthServer server = new TestAuthServer();

    @Test
    public void recognisedFingerConfirmsWithASignedChallenge() throws Exception {
        server.replies.put("/auth", p -> "3".equals(p.get("protect_method")) && server.signedByUser(TestAuthServer.CHALLENGE, p.get("response"))
                ? "{\"error_code\":0,\"verify_token\":\"vt-2\",\"authorization_token\":\"at-2\"}"
                : "{\"error_code\":1033,\"error_message\":\"bad signature\"}");
        AuthAPI.AuthInit(ctx, TestAuthServer.APP_ID, server.url());
        AuthPreferences prefs = new AuthPreferences();
        prefs.saveRegisterData(ctx, "dev-1", "acc-1", "authkey", "salt");
        prefs.setAppPriKey(ctx, TestAuthServer.APP_ID, server.userKeyHex);
        prefs.setDefaultProtectMode(ctx, "3");
        ShadowFingerprintManager sensor = Shadow.extract(ctx.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        final List<String> heard = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        AuthAPI.AuthConfirmVC(host, new IAuthConfirmNotify() {
            @Override
            public void OnConfirmSucceeded(String data, String method) {
                heard.add(method + " " + data);
            }

            @Override
            public void OnConfirmFailed(int code, String msg, String a, String b) {
                heard.add("failed " + code);
            }

            @Override
            public void OnConfirmCancel(String msg) {
                heard.add("cancel");
            }
        });
        Robolectric.buildActivity(ConfirmActivityFingerprint.class, shadowOf(host).getNextStartedActivity()).setup();
        sensor.authenticationSucceeds();
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(1, heard.size());
        assertEquals("3 ", heard.get(0).substring(0, 2));
        assertEquals("at-2", JSON.parseObject(heard.get(0).substring(2)).getString("authorization_token"));
        assertEquals("vt-2", prefs.getLatestVerifyToken(ctx));
    }
}
