/*
 * Four independent tests of the person tab, each with its own verified account: switching identity
 * to an enterprise and back, a switch tried after another login has ended the session, the
 * certificate dialog for both identities, and changing the profile picture. personTab opens the
 * tab and returns its fragment, pick opens the identity popup and clicks a row after laying the
 * list out by hand, and switchTo waits until the stored "token" changes, which marks the switch as
 * done. Results are checked in the views and by calling the server with the token stored in
 * SharePreferenceUtil.
 */
package com.zentazo.elec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.cache.UserLoad;
import com.zentazo.common.entity.SignInfo;
import com.zentazo.common.utils.ImageUtils;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.R;
import com.zentazo.elec.activity.AuthTypeSelectActivity;
import com.zentazo.elec.activity.MainActivity;
import com.zentazo.elec.api.MainApi;
import com.zentazo.elec.widget.IdentifyShowDialog;
import com.zentazo.login.LoginApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The person tab: switching between the person and an enterprise, each identity's certificate, the profile picture. */
@RunWith(RobolectricTestRunner.class)
// Native graphics, as the start draws. Class-wide: the SDK's native library loads into one sandbox per process.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonFragmentTest {
    /**
     * The application gives access to the stored preferences and to Robolectric's shadow for
     * popups and permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /**
     * Clicking rl3 shows the person tab; the fragment is found among those attached, and an
     * AssertionError stops the test if it is not there.
     */
    private static PersonFragment personTab(MainActivity main) {
        main.findViewById(R.id.rl3).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) return (PersonFragment) f;
        }
        throw new AssertionError("no person tab");
    }

    /** Opens the identity list under the name and picks a row (0 the person, then the enterprises). */
    private void pick(PersonFragment person, int row) {
        person.switchText.performClick();
        // The popup's rows exist as children only after layout, so the list is measured at 1080
        // wide, up to 1920 tall, and laid out before a row is clicked.
        RecyclerView list = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.getChildAt(row).performClick();
    }

    /** Picks the row and waits for the switched session. */
    private void switchTo(PersonFragment person, int row) throws InterruptedException {
        // The token before the pick; a switch counts as done only once the stored token differs
        // from it.
        String token = SharePreferenceUtil.getInstance(app).getValues("token");
        pick(person, row);
        StandIns.waitFor(() -> !SharePreferenceUtil.getInstance(app).getValues("token").equals(token));
    }

    @Test
    public void switchesToTheEnterpriseAndBack() throws Exception {
        StandIns.verifiedAccount("13700000001", "李四", "password1");
        String enterprise = StandIns.server.addEnterprise("13700000001", "某某科技有限公司");
        PersonFragment person = personTab(StandIns.logIn("13700000001", "password1"));
        assertEquals("李四", person.switchText.getText().toString());

        switchTo(person, 1);
        assertEquals("某某科技有限公司", person.switchText.getText().toString());
        // curEnter holds the enterprise id while the enterprise is in use and "0" for the person.
        assertEquals(enterprise, SharePreferenceUtil.getInstance(app).getValues("curEnter"));
        // The profile picture cannot be changed while acting as the enterprise.
        assertFalse(person.avatar.isEnabled());
        SignInfo seals = (SignInfo) StandIns.call(MainApi.enterSignInfo(SharePreferenceUtil.getInstance(app).getValues("token")));
        // The enterprise session gets one entry from the enterprise seal call.
        assertEquals(1, seals.getData().size());

        switchTo(person, 0);
        assertEquals("李四", person.switchText.getText().toString());
        assertEquals("0", SharePreferenceUtil.getInstance(app).getValues("curEnter"));
        assertTrue(person.avatar.isEnabled());
        // Back as the person, the same call no longer returns 200.
        assertNotEquals(200, (int) ((SignInfo) StandIns.call(MainApi.enterSignInfo(SharePreferenceUtil.getInstance(app).getValues("token")))).getCode());
    }

    @Test
    public void aSwitchOnAnExpiredSessionAsksToLogInAndKeepsTheIdentity() throws Exception {
        StandIns.verifiedAccount("13700000004", "钱八", "password4");
        String enterprise = StandIns.server.addEnterprise("13700000004", "某某科技有限公司");
        // Row 1 first tries to switch from the person to the enterprise; row 0 starts as the
        // enterprise and tries to switch back, each on a fresh login.
        for (int row = 1; row >= 0; row--) {
            MainActivity main = StandIns.logIn("13700000004", "password4");
            PersonFragment person = personTab(main);
            if (row == 0) switchTo(person, 1);
            String identity = SharePreferenceUtil.getInstance(app).getValues("curEnter");
            // the account logs in elsewhere as the identity in use, which ends this session
            String other = StandIns.call(LoginApi.login("13700000004", Sha256Utils.getSHA256("password4").toLowerCase())).getData().getToken();
            // When the screen is acting as the enterprise, the second login switches to it too, so
            // it is that identity's session that ends.
            if (row == 0) StandIns.call(MainApi.switchUser(other, enterprise, "13700000004"));
            pick(person, row);
            // The switch fails, the main screen finishes to ask for a new login, and curEnter
            // keeps the identity that was in use.
            StandIns.waitFor(main::isFinishing);
            assertEquals(identity, SharePreferenceUtil.getInstance(app).getValues("curEnter"));
        }
    }

    @Test
    public void showsTheCertificateOfThePersonAndOfTheEnterprise() throws Exception {
        StandIns.verifiedAccount("13700000002", "赵六", "password2");
        StandIns.server.addEnterprise("13700000002", "某某科技有限公司");
        MainActivity main = StandIns.logIn("13700000002", "password2");
        PersonFragment person = personTab(main);
        String[] names = {"赵六", "某某科技有限公司"};
        // Identity 0 is the person and 1 the enterprise, switched to before the second round;
        // names holds the expected holder for each.
        for (int identity = 0; identity < 2; identity++) {
            if (identity == 1) switchTo(person, 1);
            person.authLayout.performClick();
            ActivityController<AuthTypeSelectActivity> screen = Robolectric.buildActivity(AuthTypeSelectActivity.class,
                    StandIns.started(main, AuthTypeSelectActivity.class)).setup();
            assertEquals("已实名认证", screen.get().authStatusTv.getText().toString());
            screen.get().idenIv.performClick();
            StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof IdentifyShowDialog && ShadowDialog.getLatestDialog().isShowing());
            IdentifyShowDialog cert = (IdentifyShowDialog) ShadowDialog.getLatestDialog();
            assertEquals(names[identity], cert.toText.getText().toString());
            // The ID text starts with StandIns.ID_CARD for the person and with "91110000" for the
            // enterprise.
            assertTrue(cert.idText.getText().toString().startsWith(identity == 0 ? StandIns.ID_CARD : "91110000"));
            // The validity text must contain the range separator between its two ends.
            assertTrue(((TextView) cert.findViewById(R.id.digital_date_tv)).getText().toString().contains(" 至 "));
            cert.closeButton.performClick();
            // Tearing the screen down ends each round, so the next round builds a new one from a
            // new intent.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void changesTheProfilePicture() throws Exception {
        StandIns.verifiedAccount("13700000003", "吴九", "password3");
        // the main screen under a controller, so that it can pause while the picker is open
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                StandIns.logIn("13700000003", "password3").getIntent()).setup();
        PersonFragment person = personTab(main.get());
        person.avatar.performClick();
        // The first click asks for storage; the grant is passed back with the request code it
        // used, and the second click then opens the picker.
        int code = shadowOf(main.get()).getLastRequestedPermission().requestCode;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.get().onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        person.avatar.performClick();
        Intent picker = shadowOf(main.get()).getNextStartedActivity();
        // Every other started activity is drained, so a scanner start caused by the grant would
        // fail the test.
        for (Intent before; (before = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            // the grant opened nothing (the home tab's scanner waits for its own permission code)
            assertFalse(before.toString().contains("ScanCaptureActivity"));
        }
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // The screen is paused while the picker result arrives, and the result carries the URI of
        // the picked image.
        main.pause();
        shadowOf(main.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(StandIns.picked("me.png")));
        main.resume();
        // The picked image is stored locally as base64 and must be what the avatar shows and what
        // the server returns on the next login.
        String icon = UserLoad.load(app).getIconBase64();
        assertNotNull(icon);
        // native graphics may reuse the drawable, so what it shows is compared: the stored icon
        assertTrue(ImageUtils.loadBase64(icon).sameAs(((BitmapDrawable) person.avatar.getDrawable()).getBitmap()));
        assertEquals(icon, StandIns.call(LoginApi.login("13700000003", Sha256Utils.getSHA256("password3").toLowerCase())).getData().getIconBase64());
    }
}
