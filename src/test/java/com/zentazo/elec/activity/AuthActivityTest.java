/*
 * Each test registers a fresh account with no real name, opens the real-name screen from the
 * person tab through realNameScreen, and drives one form. The ID-card form takes a front and a
 * back image through a picker behind the camera permission. The face form hands off to the
 * liveness activity, and assertVerified then checks the result screen, the SDK certificate and the
 * verified status. The session-ending steps log the same account in through LoginApi outside the
 * app, after which the form's next reply opens SplashActivity and finishes the form.
 */
package com.zentazo.elec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.zentazo.StandIns;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.R;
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

/** The real-name checks of a registered, unverified account, from the person tab: ID card and phone, and the face check. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    @BeforeClass
    public static void startServers() throws Exception {
        // The servers start once for the class, so each test uses its own phone number.
        StandIns.start();
    }

    /** Logs the new account in and opens the real-name screen from the person tab. */
    private ActivityController<AuthTypeSelectActivity> realNameScreen(String phone, String name) throws Exception {
        StandIns.register(phone, name, "password1");
        // The login is unverified, since the account was only registered.
        MainActivity main = StandIns.logInUnverified(phone, "password1");
        main.findViewById(R.id.rl3).performClick();
        PersonFragment person = null;
        // The person tab's fragment is looked up among the attached ones; if none is found, person
        // stays null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) person = (PersonFragment) f;
        }
        // 未实名 means not verified; the real-name screen shows its own wording of the same status.
        assertEquals("未实名", person.statusText.getText().toString());
        person.authLayout.performClick();
        ActivityController<AuthTypeSelectActivity> screen = Robolectric.buildActivity(AuthTypeSelectActivity.class,
                StandIns.started(main, AuthTypeSelectActivity.class)).setup();
        assertEquals("未实名认证", screen.get().authStatusTv.getText().toString());
        return screen;
    }

    /** The result screen's success, the SDK registration it makes, and the verified status back on the real-name screen. */
    private void assertVerified(Activity form, ActivityController<AuthTypeSelectActivity> screen) throws Exception {
        AuthResultActivity result = Robolectric.buildActivity(AuthResultActivity.class, StandIns.started(form, AuthResultActivity.class)).setup().get();
        assertEquals("认证成功", result.resultTv.getText().toString());
        // error_code 0 in the SDK's certificate reply shows that the registration took effect.
        assertTrue(AuthAPI.AuthGetCert(result).contains("\"error_code\":0"));
        result.resultBtn.performClick();
        // Pausing and resuming makes the real-name screen read the status again.
        screen.pause().resume();
        assertEquals("已实名认证", screen.get().authStatusTv.getText().toString());
    }

    @Test
    public void idCardAndPhoneCheckVerifiesTheUser() throws Exception {
        ActivityController<AuthTypeSelectActivity> screen = realNameScreen("13700000011", "王五");
        screen.get().root1Layout.performClick();
        AuthActivity form = Robolectric.buildActivity(AuthActivity.class, StandIns.started(screen.get(), AuthActivity.class)).setup().get();
        // The phone field is filled from the logged-in account.
        assertEquals("13700000011", form.phoneEdit.getText().toString());
        // Granting the camera first lets the tile click open the picker at once, so the picker's
        // intent is the next one started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.idImage.performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(StandIns.picked("front.png")));
        // The name is filled from the front image once its reply arrives, so the test waits for
        // it.
        StandIns.waitFor(() -> form.nameEdit.getText().length() > 0);
        assertEquals("王五", form.nameEdit.getText().toString());
        form.idBgImage.performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(StandIns.picked("back.png")));
        form.idNumberEdit.setText(StandIns.ID_CARD);
        form.dateEdit.setText("2020.01.01-2040.01.01");
        form.submitBtn.performClick();
        // A first submit without the privacy box only shows this toast.
        assertEquals("请先阅读并同意隐私协议", ShadowToast.getTextOfLatestToast());
        form.privacyCheck.setChecked(true);
        form.submitBtn.performClick();
        assertVerified(form, screen);
    }

    @Test
    public void theBackImagePickedAfterTheCameraGrantIsSentAndAnExpiredSessionAsksToLogIn() throws Exception {
        ActivityController<AuthTypeSelectActivity> screen = realNameScreen("13700000013", "周八");
        screen.get().root1Layout.performClick();
        AuthActivity form = Robolectric.buildActivity(AuthActivity.class, StandIns.started(screen.get(), AuthActivity.class)).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.idImage.performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(StandIns.picked("front.png")));
        StandIns.waitFor(() -> form.nameEdit.getText().length() > 0);
        // the back tile asks for the camera, and the grant opens the picker for the back image
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        form.idBgImage.performClick();
        form.onRequestPermissionsResult(shadowOf(form).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(StandIns.picked("back.png")));
        assertNotNull("the back image is kept", form.idBgFile);

        // the account logs in elsewhere, which ends this session: the submission opens the login screen only
        StandIns.call(LoginApi.login("13700000013", Sha256Utils.getSHA256("password1").toLowerCase()));
        form.idNumberEdit.setText(StandIns.ID_CARD);
        form.dateEdit.setText("2020.01.01-2040.01.01");
        form.privacyCheck.setChecked(true);
        form.submitBtn.performClick();
        // The reply is asynchronous, so the test waits for the form to finish before reading the
        // started intent.
        StandIns.waitFor(form::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faceCheckVerifiesTheUser() throws Exception {
        ActivityController<AuthTypeSelectActivity> screen = realNameScreen("13700000012", "孙七");
        // root3Layout is the row that leads to the face form.
        screen.get().root3Layout.performClick();
        FaceRecAuthActivity form = Robolectric.buildActivity(FaceRecAuthActivity.class, StandIns.started(screen.get(), FaceRecAuthActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.face_real_name)).setText("孙七");
        EditText id = form.findViewById(R.id.face_id);
        // This number has seventeen characters, one fewer than the accepted numbers, so the form
        // stops at the ID check.
        id.setText("11010519491231002");
        form.findViewById(R.id.face_sub).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        id.setText(StandIns.ID_CARD);
        form.findViewById(R.id.face_sub).performClick();
        // The liveness activity is built from the form's intent. Its result code and data are then
        // relayed back, as if it had returned.
        Intent live = StandIns.started(form, MotionLivenessActivity.class);
        MotionLivenessActivity camera = Robolectric.buildActivity(MotionLivenessActivity.class, live).setup().get();
        shadowOf(form).receiveResult(live, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertVerified(form, screen);

        // the session ends elsewhere: the next face form's reply opens the login and closes that form
        StandIns.call(LoginApi.login("13700000012", Sha256Utils.getSHA256("password1").toLowerCase()));
        screen.get().root3Layout.performClick();
        FaceRecAuthActivity late = Robolectric.buildActivity(FaceRecAuthActivity.class, StandIns.started(screen.get(), FaceRecAuthActivity.class)).setup().get();
        ((EditText) late.findViewById(R.id.face_real_name)).setText("孙七");
        ((EditText) late.findViewById(R.id.face_id)).setText(StandIns.ID_CARD);
        late.findViewById(R.id.face_sub).performClick();
        // started fetches the SplashActivity intent the form fired; the form must then be
        // finishing.
        StandIns.started(late, SplashActivity.class);
        assertTrue(late.isFinishing());
    }
}
