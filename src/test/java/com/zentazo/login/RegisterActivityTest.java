/*
 * Builds each activity under Robolectric from the Intent that StandIns.started returns, fills the
 * form through the type helper, and reads the captcha and SMS code back from StandIns.server, so
 * the form holds the values the server issued. The first test goes from splash to login, to
 * registration, and back to the same login activity, handing the registration's result to the
 * splash activity with receiveResult. The second test builds RegisterActivity alone, with the
 * server address pointing nowhere while the activity is created.
 */
package com.zentazo.login;

import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.solterel.authhubservice.pahoclient.authentication.AuthenticationActivity;
import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.elec.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering from the SDK login screen's link: the form's checks, the captcha and SMS code from the server,
 * result 1002; then the new account, not yet real-name verified, logs in on the same screen (USER_NO_AUTH). Without a
 * captcha (its request failed) the form asks for one.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void registersFromTheLoginScreenThenLogsIn() throws Exception {
        // With isFirst stored as true, the splash screen starts the login screen instead of the
        // intro.
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save2Sp("isFirst", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class, started(splash, AuthenticationActivity.class)).setup().get();
        login.findViewById(com.solterel.authhubservice.pahoclient.R.id.tvRegNow).performClick();
        Intent toRegister = started(splash, RegisterActivity.class);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        ImageView captcha = register.findViewById(R.id.register_img);
        // The captcha image comes from a request made while the screen is set up, so its drawable
        // is waited for before the server's captcha text is typed.
        waitFor(() -> captcha.getDrawable() != null);

        type(register, R.id.register_phone, "13800138000");
        register.findViewById(R.id.register_send_btn).performClick();
        waitFor(() -> StandIns.server.smsCode("13800138000") != null);
        type(register, R.id.register_real_name, "张三");
        type(register, R.id.register_login_pwd, "pass123");
        type(register, R.id.register_pwd_sure, "pass123");
        type(register, R.id.register_verify_et, StandIns.server.captchaText().toUpperCase());
        type(register, R.id.register_msg_verify, StandIns.server.smsCode("13800138000"));
        register.findViewById(R.id.register_btn).performClick();
        // With 'pass123' (seven characters) the length check fails even though both entries match,
        // so length is checked before equality.
        assertEquals(register.getString(R.string.input_correct_pwd), ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_login_pwd, "password123");
        type(register, R.id.register_pwd_sure, "password124");
        register.findViewById(R.id.register_btn).performClick();
        // Once the entries are long enough but differ, the toast is pwd_no_same.
        assertEquals(register.getString(R.string.pwd_no_same), ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_pwd_sure, "password123");
        register.findViewById(R.id.register_btn).performClick();
        waitFor(register::isFinishing);
        assertEquals(register.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        // The registration reports INTENT_RESULT_CODE, and this result is then passed to the
        // splash activity.
        assertEquals(RegisterActivity.INTENT_RESULT_CODE, shadowOf(register).getResultCode());
        shadowOf(splash).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());

        type(login, com.solterel.authhubservice.pahoclient.R.id.edUserID, "13800138000");
        type(login, com.solterel.authhubservice.pahoclient.R.id.edPassword, "password123");
        login.findViewById(com.solterel.authhubservice.pahoclient.R.id.btnPasswordAuth).performClick();
        started(splash, MainActivity.class);
        // After the login, the account number is kept in preferences under 'account', read here
        // through the splash activity's context.
        assertEquals("13800138000", SharePreferenceUtil.getInstance(splash).getValues("account"));
    }

    @Test
    public void registerWithoutACaptchaAsksForOne() throws Exception {
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1"); // the captcha request fails
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The property is restored only after setup, so only the request made during creation goes
        // to port 1 and fails; later requests reach StandIns.server.
        System.setProperty(HttpUtils.SERVER_PROPERTY, StandIns.server.url());
        type(register, R.id.register_phone, "13800138009");
        type(register, R.id.register_real_name, "张三");
        type(register, R.id.register_login_pwd, "password123");
        type(register, R.id.register_pwd_sure, "password123");
        // The other fields hold values a registration would accept, so the toast below comes from
        // the captcha that never loaded.
        type(register, R.id.register_verify_et, "ab3de");
        type(register, R.id.register_msg_verify, "123456");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals(register.getString(R.string.input_six_num), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Casts to EditText, so id must name an EditText in the activity's layout; any other view type
     * throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
