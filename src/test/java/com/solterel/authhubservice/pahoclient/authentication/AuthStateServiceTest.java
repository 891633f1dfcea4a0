/*
 * Drives a password login through AuthenticationActivity while the AuthStateService it started is
 * running. It then checks that the service keeps the verify token for the next login screen and
 * replaces it when its timer task runs. The timer is swapped for one that only records scheduled
 * tasks, so the refresh runs exactly when the test calls it.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.pahoclient.R;
import com.zentazo.StandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The service the login screen starts, on the stand-in servers: it keeps the verify token of a login (the next
 * login screen gets it and offers the change-gesture link) and, when its timer fires, trades it for a new one
 * that the server accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthStateServiceTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void keepsTheLoginsTokenAndRefreshesIt() throws Exception {
        StandIns.verifiedAccount("13800138051", "周八", "password123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthAPI.AuthLoginVC(host, "app-nonce", null);
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class, started(host, AuthenticationActivity.class)).setup().get();
        // The service intent the login screen started is taken from the application's
        // started-service queue and used to build the service.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        AuthStateService service = Robolectric.buildService(AuthStateService.class, start).create().get();
        List<TimerTask> timer = new ArrayList<>();
        // The timer is set after create and before onStartCommand, so any task scheduled from then
        // on is stored in timer instead of being run on a background thread.
        ReflectionHelpers.setField(service, "mTimer", new Timer() {
            @Override
            public void schedule(TimerTask task, long delay, long period) {
                timer.add(task);
            }
        });
        service.onStartCommand(start, 0, 1);
        ((EditText) login.findViewById(R.id.edUserID)).setText("13800138051");
        ((EditText) login.findViewById(R.id.edPassword)).setText("password123");
        login.findViewById(R.id.btnPasswordAuth).performClick();
        // The login answers asynchronously. Once the screen is finishing, the login is done and
        // host's verify token can be read.
        waitFor(login::isFinishing);
        String token = AuthAPI.getVerifyToken(host);

        AuthAPI.AuthLoginVC(host, "app-nonce", null);
        login = Robolectric.buildActivity(AuthenticationActivity.class, started(host, AuthenticationActivity.class)).setup().get();
        // The next login screen sees the kept token and shows the change-gesture link.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvChangeGesture).getVisibility());

        // Running the recorded task by hand performs one refresh. The new token differs from the
        // old one, and AuthSetGesture succeeding afterwards shows that the server accepts it.
        timer.get(0).run();
        assertNotEquals(token, AuthAPI.getVerifyToken(host));
        assertEquals(0, JSON.parseObject(AuthAPI.AuthSetGesture(host, "1236987", true, null)).getIntValue("error_code"));
    }
}
