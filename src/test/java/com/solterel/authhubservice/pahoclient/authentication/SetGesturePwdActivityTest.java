package com.solterel.authhubservice.pahoclient.authentication;

import static com.zentazo.StandIns.draw;
import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.pahoclient.R;
import com.zentazo.StandIns;
import com.zentazo.common.utils.Sha256Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Setting the gesture on the stand-in servers: AuthSetGesture's direct form and its screen (drawn twice
 * alike; the success stays in sight two seconds), and the change-gesture links of the login and confirm
 * screens; each new gesture then logs in or confirms. With no token in the auth-state service the screen
 * answers each gesture at once, and once closed it leaves the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class SetGesturePwdActivityTest {
    /**
     * Receives every SDK callback as one text line; the helpers wait on its contents and clear it
     * so that lines from an earlier step cannot satisfy a later wait.
     */
    private final StandIns.Heard heard = new StandIns.Heard();
    /**
     * Plain host activity from which each AuthAPI call starts the SDK's screens; `started(host,
     * …)` then picks up the activity it launched.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The servers must run and the app's settings must name them before any SDK call, so this runs
     * once before the class's tests.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void eachNewGestureLogsIn() throws Exception {
        StandIns.verifiedAccount("13800138031", "赵六", "password123");
        // Registers this device for the verified account with no notify, so that the later calls
        // act on a logged-in SDK.
        AuthAPI.AuthRegister(host, "", "13800138031", Sha256Utils.getSHA256("password123").toLowerCase(), null);
        AuthAPI.AuthSetGesture(host, "1478963", true, heard);
        AuthenticationActivity login = openLogin();
        // Builds the service that was started next on the application, so the login screen has an
        // auth-state service before the gesture is drawn.
        Robolectric.buildService(AuthStateService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        assertEquals(View.VISIBLE, login.findViewById(R.id.mGlvSet).getVisibility());
        loginWith(login, 0, 3, 6, 7, 8, 5, 2);

        // The empty gesture argument opens the set screen instead of setting a gesture directly.
        AuthAPI.AuthSetGesture(host, "", true, heard);
        SetGesturePwdActivity setScreen = Robolectric.buildActivity(SetGesturePwdActivity.class, started(host, SetGesturePwdActivity.class)).setup().get();
        draw(setScreen.findViewById(R.id.mGlvSet), 0, 1, 2, 5, 8, 7);
        // This second draw differs from the first only in its last point, so the screen must show
        // the mismatch tip instead of saving the gesture.
        draw(setScreen.findViewById(R.id.mGlvSet), 0, 1, 2, 5, 8, 6);
        assertEquals("两次输入的手势密码不一致，请重新设置。", ((TextView) setScreen.findViewById(R.id.mTvTip)).getText().toString());
        setGesture(setScreen, 0, 1, 2, 5, 8, 7);
        loginWith(openLogin(), 0, 1, 2, 5, 8, 7);

        login = openLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvChangeGesture).getVisibility());
        login.findViewById(R.id.tvChangeGesture).performClick();
        // The set screen is looked up as started by `login`, not by `host`, because the
        // change-gesture link launches it from the login screen.
        setGesture(Robolectric.buildActivity(SetGesturePwdActivity.class, started(login, SetGesturePwdActivity.class)).setup().get(), 2, 4, 6, 7, 8, 5);
        loginWith(login, 2, 4, 6, 7, 8, 5);

        AuthAPI.AuthConfirmVC(host, heard);
        ConfirmActivityGesture confirm = Robolectric.buildActivity(ConfirmActivityGesture.class, started(host, ConfirmActivityGesture.class)).setup().get();
        confirm.findViewById(R.id.tvChangeGesture).performClick();
        setGesture(Robolectric.buildActivity(SetGesturePwdActivity.class, started(confirm, SetGesturePwdActivity.class)).setup().get(), 6, 4, 2, 5, 8, 7);
        // Drawing the gesture just set on the confirm screen must produce the "confirmed 2"
        // callback line.
        draw(confirm.findViewById(R.id.mGlvSet), 6, 4, 2, 5, 8, 7);
        waitFor(() -> heard.contains("confirmed 2"));
    }

    @Test
    public void withNoTokenInTheServiceEachGestureIsAnsweredAtOnceAndTheClosedScreenLeavesTheBus() throws Exception {
        StandIns.verifiedAccount("13800138032", "钱七", "password123");
        AuthAPI.AuthRegister(host, "", "13800138032", Sha256Utils.getSHA256("password123").toLowerCase(), null);
        AuthAPI.AuthSetGesture(host, "", true, heard);
        ActivityController<SetGesturePwdActivity> screen = Robolectric.buildActivity(SetGesturePwdActivity.class, started(host, SetGesturePwdActivity.class)).setup();

        long start = System.nanoTime();
        draw(screen.get().findViewById(R.id.mGlvSet), 0, 1, 2, 5, 8, 7);
        draw(screen.get().findViewById(R.id.mGlvSet), 0, 1, 2, 5, 8, 6);
        // Elapsed wall time for both draws, converted from nanoseconds to milliseconds; over one
        // second fails the test.
        long ms = (System.nanoTime() - start) / 1_000_000;
        assertTrue("two gestures took " + ms + " ms", ms < 1000);
        screen.destroy();
        // After destroy the screen must have unregistered from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(screen.get()));
    }

    private AuthenticationActivity openLogin() throws InterruptedException {
        // Cleared before the login call, so a "login {" line from an earlier login cannot end the
        // next `loginWith` wait early.
        heard.clear();
        AuthAPI.AuthLoginVC(host, "app-nonce", heard);
        return Robolectric.buildActivity(AuthenticationActivity.class, started(host, AuthenticationActivity.class)).setup().get();
    }

    /**
     * Draws the same points twice, as the set screen requires a repeat, then checks that the
     * success tip stays shown and the screen closes only after two seconds of looper time.
     */
    private void setGesture(SetGesturePwdActivity screen, int... points) throws InterruptedException {
        draw(screen.findViewById(R.id.mGlvSet), points);
        draw(screen.findViewById(R.id.mGlvSet), points);
        waitFor(() -> heard.contains("set OK"));
        assertEquals("手势密码设置成功。", ((TextView) screen.findViewById(R.id.mTvTip)).getText().toString());
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
        heard.clear();
    }

    private void loginWith(AuthenticationActivity screen, int... points) throws InterruptedException {
        // Clicking this layout brings up the gesture pad before the points are drawn.
        screen.findViewById(R.id.layoutGesture).performClick();
        draw(screen.findViewById(R.id.mGlvSet), points);
        // `Heard` records a successful login as "login " followed by the data, so the wait looks
        // for a line starting with "login {".
        waitFor(() -> heard.stream().anyMatch(line -> line.startsWith("login {")));
    }
}
