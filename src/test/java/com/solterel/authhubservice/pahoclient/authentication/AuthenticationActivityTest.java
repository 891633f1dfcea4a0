/*
 * Drives the login screen that AuthLoginVC and AuthLoginVCNew open, typing into its fields and
 * faking the fingerprint sensor. Every outcome lands in heard as a report such as "login failed
 * 1015" or "login " followed by the login's JSON. A single test runs the steps in order because
 * each step depends on the device state the previous one left: first registration by the password
 * login, then the enrolled fingerprint.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import static com.zentazo.StandIns.call;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.pahoclient.R;
import com.zentazo.StandIns;
import com.zentazo.login.LoginApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/**
 * AuthLoginVC's screen on the stand-in servers: the first password login registers the device, a wrong
 * password is refused, the login's token opens an app session; AuthLoginVCNew's screen (registered devices
 * only) logs in; then a finger logs in (a device without face hardware offers no face tab) and Back cancels.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    private final StandIns.Heard heard = new StandIns.Heard();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void firstLoginRegistersTheDeviceThenAFingerLogsInAndBackCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.verifiedAccount("13800138011", "李四", "password123");
        AuthAPI.AuthLoginVCNew(host, "app-nonce", heard);
        // Before any registration, AuthLoginVCNew fails at once with 2003. Removing that report
        // makes the password logins below start at index 0.
        assertEquals("login failed 2003", heard.remove(0));
        AuthenticationActivity screen = open(false);
        ((EditText) screen.findViewById(R.id.edUserID)).setText("13800138011");
        login(screen, "password999");
        assertEquals("login failed 1015", heard.get(0));
        // A wrong password reports 1015 and shows the server's message on the screen.
        assertEquals("用户口令错误[1015]", ((TextView) screen.findViewById(R.id.tvPwdResult)).getText().toString());

        login(screen, "password123");
        JSONObject login = JSON.parseObject(heard.get(1).substring("login ".length()));
        // The second report's JSON gives an account id and token that LoginApi.loginInfo accepts
        // for the typed phone number.
        assertEquals("13800138011", call(LoginApi.loginInfo(login.getString("account_id"), login.getString("authorization_token"))).getData().getAccount());
        login(open(true), "password123");
        // Now that the device is registered, the login-only screen signs into the same account.
        assertEquals(login.getString("account_id"), JSON.parseObject(heard.get(2).substring("login ".length())).getString("account_id"));

        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        screen = open(false);
        // With fingerprint permission, hardware and one enrolled finger, the screen hides the user
        // id row. The face tab stays hidden because no face hardware is faked.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutUserId).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutFace).getVisibility());
        screen.findViewById(R.id.layoutFingerprint).performClick();
        sensor.authenticationSucceeds();
        // Idling the main looper for 500 ms lets posted work run before the test waits for the
        // fourth report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> heard.size() == 4);
        assertEquals(login.getString("account_id"), JSON.parseObject(heard.get(3).substring("login ".length())).getString("account_id"));

        open(false).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on a fresh screen reports the cancel together with the SDK's message.
        assertEquals("login cancelled 用户取消登录", heard.get(4));
    }

    /** AuthLoginVC's screen, or with loginOnly AuthLoginVCNew's (a registered device only). */
    private AuthenticationActivity open(boolean loginOnly) throws InterruptedException {
        // Each call also registers heard for this screen's outcome.
        if (loginOnly) {
            AuthAPI.AuthLoginVCNew(host, "app-nonce", heard);
        } else {
            AuthAPI.AuthLoginVC(host, "app-nonce", heard);
        }
        return Robolectric.buildActivity(AuthenticationActivity.class, StandIns.started(host, AuthenticationActivity.class)).setup().get();
    }

    private void login(AuthenticationActivity screen, String password) throws InterruptedException {
        // Counting the reports first lets the wait end on the next report, whatever the list
        // already holds.
        int before = heard.size();
        ((EditText) screen.findViewById(R.id.edPassword)).setText(password);
        screen.findViewById(R.id.btnPasswordAuth).performClick();
        waitFor(() -> heard.size() > before);
    }
}
