/*
 * Drives one logged-in account through the settings screen in a single ordered test: it binds an
 * e-mail using a code read back from StandIns.server, turns the mail alert off, unbinds the
 * address, changes the password and logs out. Each step relies on the server state the previous
 * one left, so the order cannot change: unbinding needs the bound address, and the last two logins
 * need the password change. Child screens are built from the intent the settings screen started,
 * and the settings controller is paused and resumed so its views show the state after each child
 * screen finishes.
 */
package com.zentazo.elec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.IsReceiveMailEntity;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.R;
import com.zentazo.elec.api.MainApi;
import com.zentazo.elec.fragment.PersonFragment;
import com.zentazo.login.LoginApi;
import com.zentazo.login.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings from the person tab: bind and unbind an e-mail, the mail alert switch, change the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * PHONE names the account registered in the test; MAIL is the address bound and later unbound,
     * so the server's code lookup is keyed by it in both halves.
     */
    private static final String PHONE = "13700000021", MAIL = "zhou8@example.com";

    /**
     * Runs once before the class; the test needs StandIns started before it can register, log in
     * or read mail codes.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /**
     * Clicking the mail row records the start intent on the settings screen, and the
     * SetEmailActivity is then built and set up from it. The same screen binds when no address is
     * stored and unbinds once one is, with its address field disabled.
     */
    private static SetEmailActivity mailScreen(SettingActivity setting) throws Exception {
        setting.mailRoot.performClick();
        return Robolectric.buildActivity(SetEmailActivity.class, StandIns.started(setting, SetEmailActivity.class)).setup().get();
    }

    @Test
    public void mailAlertsPasswordAndLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.verifiedAccount(PHONE, "周八", "password1");
        MainActivity main = StandIns.logIn(PHONE, "password1");
        // rl3 opens the person tab, whose settings row then records the SettingActivity intent on
        // main for StandIns.started to return.
        main.findViewById(R.id.rl3).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) ((PersonFragment) f).settingLayout.performClick();
        }
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, StandIns.started(main, SettingActivity.class)).setup();
        SettingActivity setting = controller.get();
        // With no address bound yet, the alert switch row is hidden.
        assertEquals(View.GONE, setting.switchRoot.getVisibility());

        SetEmailActivity bind = mailScreen(setting);
        bind.emailEt.setText(MAIL);
        bind.verifyBtn.performClick();
        // The code is sent asynchronously, so the test polls until the server holds one for the
        // address.
        StandIns.waitFor(() -> StandIns.server.mailCode(MAIL) != null);
        String bindCode = StandIns.server.mailCode(MAIL);
        // Dropping the first character gives a wrong code, so this save must end in the wrong-code
        // toast instead of finishing the screen.
        bind.verifyCode.setText(bindCode.substring(1));
        bind.saveBtn.performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        bind.verifyCode.setText(bindCode);
        bind.saveBtn.performClick();
        StandIns.waitFor(bind::isFinishing);
        // The pause and resume cycle brings the settings screen back to the front, after which it
        // shows the bound address.
        controller.pause().resume();
        assertEquals(MAIL, setting.mailTv.getText().toString());
        // Binding leaves alerts on; the click must turn them off, and the server is then queried
        // with the stored token so the change is checked there, not only in the view.
        StandIns.waitFor(() -> setting.mailReceiveOn);
        setting.switchIv.performClick();
        StandIns.waitFor(() -> !setting.mailReceiveOn);
        String token = SharePreferenceUtil.getInstance(app).getValues("token");
        assertFalse(((IsReceiveMailEntity) StandIns.call(MainApi.isOpenMail(token))).getData().isOpen());

        SetEmailActivity unbind = mailScreen(setting);
        // With an address bound, the address field is locked and this screen unbinds.
        assertFalse(unbind.emailEt.isEnabled());
        unbind.verifyBtn.performClick();
        // the server mails a new code only to an address it holds
        StandIns.waitFor(() -> StandIns.server.mailCode(MAIL) != null && !StandIns.server.mailCode(MAIL).equals(bindCode));
        unbind.verifyCode.setText(StandIns.server.mailCode(MAIL));
        unbind.saveBtn.performClick();
        StandIns.waitFor(unbind::isFinishing);
        controller.pause().resume();
        // After unbinding, the switch row is hidden again, as at the start.
        assertEquals(View.GONE, setting.switchRoot.getVisibility());

        setting.modifyPwdLayout.performClick();
        SettingPwdActivity pwd = Robolectric.buildActivity(SettingPwdActivity.class, StandIns.started(setting, SettingPwdActivity.class)).setup().get();
        pwd.oldPwd.setText("password1");
        pwd.newPwd.setText("password22");
        // A confirmation that differs from the new password is rejected with a toast; setting it
        // equal lets the save finish the screen.
        pwd.confirmPwd.setText("password23");
        pwd.saveBtn.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        pwd.confirmPwd.setText("password22");
        pwd.saveBtn.performClick();
        StandIns.waitFor(pwd::isFinishing);

        // Before logout the device id is not "*"; logging out must set it to "*", start the splash
        // screen with isExit true in its "bundle" extra, and finish settings.
        assertNotEquals("*", new AuthPreferences().getDeviceId(app));
        setting.exitLoginBtn.performClick();
        Intent login = StandIns.started(setting, SplashActivity.class);
        assertTrue(login.getBundleExtra("bundle").getBoolean("isExit"));
        assertTrue(setting.isFinishing());
        assertEquals("*", new AuthPreferences().getDeviceId(app));
        // Fresh logins check the server side of the change: the old password gets 306 rather than
        // 200, the new one gets 200.
        assertEquals(306, (int) StandIns.call(LoginApi.login(PHONE, Sha256Utils.getSHA256("password1").toLowerCase())).getCode());
        assertEquals(200, (int) StandIns.call(LoginApi.login(PHONE, Sha256Utils.getSHA256("password22").toLowerCase())).getCode());
    }
}
