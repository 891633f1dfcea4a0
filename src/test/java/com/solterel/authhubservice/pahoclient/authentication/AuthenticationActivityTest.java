package com.solterel.authhubservice.pahoclient.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solterel.TestAuthServer;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthLoginNotify;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** AuthLoginVC's screen on a registered device: a password login checks the user, signs the challenge and reports the tokens. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    @Rule
    public final TestAuthServer server = new TestAuthServer();
    private final List<String> heard = new ArrayList<>();
    private final AuthPreferences prefs = new AuthPreferences();

    @Test
    public void passwordLoginReportsAccountAndAuthorizationToken() throws Exception {
        final String pwdHash = TestAuthServer.sha256Hex("pass1234");
        server.replies.put("/rp/protect_methods", p -> "{\"error_code\":0,\"protect_methods\":\"12\"}");
        server.replies.put("/rp/password/length", p -> "{\"error_code\":0,\"length\":8}");
        server.replies.put("/check_user", p -> pwdHash.equals(p.get("password"))
                ? "{\"error_code\":0,\"status\":3}" : "{\"error_code\":1015,\"error_message\":\"wrong password\"}");
        server.replies.put("/auth", p -> server.signedByUser(pwdHash + TestAuthServer.CHALLENGE, p.get("response"))
                ? "{\"error_code\":0,\"verify_token\":\"vt-1\",\"authorization_token\":\"at-1\"}"
                : "{\"error_code\":1033,\"error_message\":\"bad signature\"}");
        AuthenticationActivity screen = openLoginScreen();
        ((EditText) screen.findViewById(R.id.edPassword)).setText("pass1234");
        screen.findViewById(R.id.btnPasswordAuth).performClick();
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, heard.size());
        JSONObject result = JSON.parseObject(heard.get(0));
        assertEquals("acc-1", result.getString("account_id"));
        assertEquals("at-1", result.getString("authorization_token"));
        assertEquals(0, result.getIntValue("error_code"));
        assertEquals("vt-1", prefs.getLatestVerifyToken(ctx));
    }

    @Test
    public void changeGestureLinkOpensTheGestureScreen() {
        server.replies.put("/rp/protect_methods", p -> "{\"error_code\":0,\"protect_methods\":\"12\"}");
        AuthenticationActivity screen = openLoginScreen();

        screen.findViewById(R.id.tvChangeGesture).performClick();
        SetGesturePwdActivity gestureScreen = Robolectric.buildActivity(SetGesturePwdActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();

        assertEquals(screen.getString(R.string.act_authen_changeGesture_normal),
                ((TextView) gestureScreen.findViewById(R.id.mTvTip)).getText().toString());
    }

    /** AuthInit, a device registered with the server's key for account acc-1, then AuthLoginVC's screen. */
    private AuthenticationActivity openLoginScreen() {
        AuthAPI.AuthInit(ctx, TestAuthServer.APP_ID, server.url());
        prefs.saveRegisterData(ctx, "dev-1", "acc-1", "authkey", "salt");
        prefs.setAccountName(ctx, "13800000000");
        prefs.setAppPriKey(ctx, TestAuthServer.APP_ID, server.userKeyHex);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthAPI.AuthLoginVC(host, "app-nonce", loginNotify());
        return Robolectric.buildActivity(AuthenticationActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private IAuthLoginNotify loginNotify() {
        return new IAuthLoginNotify() {
            @Override
            public void OnLoginSucceeded(String json) {
                heard.add(json);
            }

            @Override
            public void OnLoginFailed(int code, String msg, String account, String pwd) {
                heard.add("failed " + code + " " + msg);
            }

            @Override
            public void OnLoginCancel(String msg) {
                heard.add("cancel");
            }
        };
    }
}
