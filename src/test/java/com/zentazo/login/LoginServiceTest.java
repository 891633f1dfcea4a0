package com.zentazo.login;

import static com.zentazo.StandIns.call;
import static com.zentazo.StandIns.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.solterel.authhubservice.pahoclient.authentication.AuthenticationActivity;
import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.activity.MainActivity;
import com.zentazo.elec.activity.MesssageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * An expired session: once the account logs in elsewhere, the next request here is answered 10030, and the
 * login screen comes back through LoginService with its toast; logging in again opens the main screen, which a
 * second expiry closes in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void expiredSessionBringsTheLoginBack() throws Exception {
        StandIns.verifiedAccount("13800138000", "张三", "password123");
        MainActivity main = StandIns.logIn("13800138000", "password123");
        String token = SharePreferenceUtil.getInstance(main).getValues("token");
        call(LoginApi.login("13800138000", Sha256Utils.getSHA256("password123").toLowerCase()));

        main.findViewById(com.zentazo.elec.R.id.first_fragment_msg).performClick();
        MesssageActivity messages = Robolectric.buildActivity(MesssageActivity.class, started(main, MesssageActivity.class)).setup().get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started(messages, SplashActivity.class)).setup().get();
        assertEquals(main.getString(R.string.login_out_date), ShadowToast.getTextOfLatestToast());
        assertTrue(messages.isFinishing());

        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class, started(splash, AuthenticationActivity.class)).setup().get();
        ((EditText) login.findViewById(com.solterel.authhubservice.pahoclient.R.id.edPassword)).setText("password123");
        login.findViewById(com.solterel.authhubservice.pahoclient.R.id.btnPasswordAuth).performClick();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup();
        assertNotEquals(token, SharePreferenceUtil.getInstance(main).getValues("token"));

        // a second expiry in the same run: the home page's reload on its return finishes the main screen that is open
        call(LoginApi.login("13800138000", Sha256Utils.getSHA256("password123").toLowerCase()));
        again.pause().resume();
        started(again.get(), SplashActivity.class);
        assertTrue(again.get().isFinishing());
    }
}
