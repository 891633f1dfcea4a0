package com.solterel.authhubservice.pahoclient.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.am.gesturelocklib.widget.GestureLockView;
import com.solterel.TestAuthServer;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthSettingNotify;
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

/** AuthSetGesture's screen: a pattern drawn twice goes to /update_user as its SM3 hash, and the caller hears the result. */
@RunWith(RobolectricTestRunner.class)
public class SetGesturePwdActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    @Rule
    public final TestAuthServer server = new TestAuthServer();

    @Test
    public void patternDrawnTwiceIsStoredAsSm3AndReported() throws Exception {
        final String[] sent = new String[1];
        server.replies.put("/update_user", p -> {
            sent[0] = p.get("gesture");
            return "vt-1".equals(p.get("verify_token")) ? "{\"error_code\":0}" : "{\"error_code\":1037,\"error_message\":\"not logged in\"}";
        });
        AuthAPI.AuthInit(ctx, TestAuthServer.APP_ID, server.url());
        AuthPreferences prefs = new AuthPreferences();
        prefs.saveRegisterData(ctx, "dev-1", "acc-1", "authkey", "salt");
        prefs.setLatestVerifyToken(ctx, "vt-1");
        AuthAPI.setVerifyToken("vt-1");
        final List<String> heard = new ArrayList<>();
        IAuthSettingNotify notify = new IAuthSettingNotify() {
            @Override
            public void OnSettingSucceeded(String msg) {
                heard.add("ok " + msg);
            }

            @Override
            public void OnSettingFailed(int code, String msg) {
                heard.add("failed " + code);
            }

            @Override
            public void OnSettingCancel(String msg) {
                heard.add("cancel");
            }
        };
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        AuthAPI.AuthSetGesture(host, "", true, notify);
        Intent started = shadowOf(host).getNextStartedActivity();
        SetGesturePwdActivity screen = Robolectric.buildActivity(SetGesturePwdActivity.class, started).setup().get();
        GestureLockView pad = screen.findViewById(R.id.mGlvSet);
        pad.layout(0, 0, 300, 300);
        draw(pad, 0, 1, 2, 5, 8, 7);
        draw(pad, 0, 1, 2, 5, 8, 7);
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[ok OK]", heard.toString());
        assertEquals(TestAuthServer.sm3Hex("123698"), sent[0]);
        assertEquals(sent[0], prefs.getAppGesturePwd(ctx, TestAuthServer.APP_ID));
        assertEquals(1, prefs.getAppGestureEnable(ctx, TestAuthServer.APP_ID));
    }

    /** Touches the pad's points (0 top left to 8 bottom right) in order, then lifts the finger. */
    private static void draw(GestureLockView pad, int... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = 50 + 100 * (points[i] % 3);
            float y = 50 + 100 * (points[i] / 3);
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 250, 0));
    }
}
