/*
 * Drives each screen by hand under Robolectric, which records a started activity without running
 * it. Every activity is built from the Intent that StandIns.started returns for its launcher, and
 * each result is handed back with receiveResult. The splash activity launches the reset screen and
 * MainActivity, so the started checks and the result refer to it. The same login activity serves
 * the reset link and both logins.
 */
package com.zentazo.login;

import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solterel.authhubservice.pahoclient.authentication.AuthenticationActivity;
import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.elec.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Resetting a forgotten password from the SDK login screen's link with the SMS code the server sent; then the
 * old password fails on that screen and the new one logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void resetsThePasswordThenOnlyTheNewOneLogsIn() throws Exception {
        StandIns.register("13800138000", "张三", "password123");
        // With isFirst stored as true, the splash screen starts the login screen directly rather
        // than the intro.
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save2Sp("isFirst", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class, started(splash, AuthenticationActivity.class)).setup().get();
        login.findViewById(com.solterel.authhubservice.pahoclient.R.id.tvForgetPwd).performClick();
        Intent toReset = started(splash, ForgetPwdActivity.class);
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class, toReset).setup().get();

        reset.usernameEt.setText("13800138000");
        reset.sendVerifyBtn.performClick();
        // The SMS code is read back from the server, and it exists only once the send request has
        // reached it.
        waitFor(() -> StandIns.server.smsCode("13800138000") != null);
        reset.verifyEt.setText(StandIns.server.smsCode("13800138000"));
        reset.newPwdEt.setText("newpas1");
        reset.newPwdAgainEt.setText("newpas1");
        // A seven-character password ('newpas1') is turned down with input_correct_pwd, which is
        // checked right after the click without waiting. The twelve-character one below is
        // accepted.
        reset.sureBtn.performClick();
        assertEquals(reset.getString(R.string.input_correct_pwd), ShadowToast.getTextOfLatestToast());
        reset.newPwdEt.setText("newpassword1");
        reset.newPwdAgainEt.setText("newpassword1");
        reset.sureBtn.performClick();
        // The reset screen finishes on success, so the success toast is checked only after that.
        waitFor(reset::isFinishing);
        assertEquals(reset.getString(R.string.pwd_reset_success), ShadowToast.getTextOfLatestToast());
        shadowOf(splash).receiveResult(toReset, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());

        EditText password = login.findViewById(com.solterel.authhubservice.pahoclient.R.id.edPassword);
        ((EditText) login.findViewById(com.solterel.authhubservice.pahoclient.R.id.edUserID)).setText("13800138000");
        password.setText("password123");
        login.findViewById(com.solterel.authhubservice.pahoclient.R.id.btnPasswordAuth).performClick();
        TextView message = login.findViewById(com.solterel.authhubservice.pahoclient.R.id.tvPwdResult);
        // The old password is refused: the text of the login screen's tvPwdResult must start with
        // this prefix.
        waitFor(() -> message.getText().toString().startsWith("用户口令错误"));
        password.setText("newpassword1");
        login.findViewById(com.solterel.authhubservice.pahoclient.R.id.btnPasswordAuth).performClick();
        // The login counts as done when MainActivity is started from the splash activity; the
        // returned Intent is not used.
        started(splash, MainActivity.class);
    }
}
