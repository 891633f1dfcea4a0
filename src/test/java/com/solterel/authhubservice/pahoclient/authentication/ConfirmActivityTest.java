/*
 * Confirms the registered user through AuthConfirmVC's screens, using a faked fingerprint sensor
 * and gesture drawing. Each screen is opened by class from the intent its caller started. Outcomes
 * arrive in heard as "confirmed" followed by a method number, or as "confirm failed" with a code.
 * The steps run in a fixed order because each confirmed method becomes the default, so the next
 * open() builds that method's screen.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.pahoclient.ProtectModeMgr;
import com.solterel.authhubservice.pahoclient.R;
import com.zentazo.StandIns;
import com.zentazo.common.utils.Sha256Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/**
 * AuthConfirmVC on the stand-in servers: the screen of the default method confirms (password, fingerprint,
 * gesture; a wrong password or gesture is refused), the method-switch popup opens another method's screen and
 * its success makes it the default; 返回 cancels; the face screen (no face hardware here) switches to the password.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmActivityTest {
    private final StandIns.Heard heard = new StandIns.Heard();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void eachMethodConfirmsAndThePopupSwitchesMethod() throws Exception {
        StandIns.verifiedAccount("13800138021", "王五", "password123");
        AuthAPI.AuthRegister(host, "", "13800138021", Sha256Utils.getSHA256("password123").toLowerCase(), null);
        // The gesture set here is the one the gesture screen compares against below.
        AuthAPI.AuthSetGesture(host, "1236987", true, null);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        ConfirmActivityPassword password = open(ConfirmActivityPassword.class);
        type(password, "password999");
        type(password, "password123");
        // The wrong password is refused with 1015, and the right one confirms with method number
        // 1.
        assertEquals("[confirm failed 1015, confirmed 1]", heard.toString());

        switchTo(open(ConfirmActivityPassword.class), R.id.btn_fingerprint, ConfirmActivityFingerprint.class);
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> heard.size() == 3);
        // A successful fingerprint reports method number 3.
        assertEquals("confirmed 3", heard.get(2));

        ConfirmActivityGesture gesture = switchTo(open(ConfirmActivityFingerprint.class), R.id.btn_gesture, ConfirmActivityGesture.class);
        draw(gesture, 0, 1, 2, 5, 8, 7);
        draw(gesture, 0, 1, 2, 5, 8, 7, 6);
        // The first draw stops one point short of the second. Only the complete one confirms, with
        // method number 2, after a 1014 refusal.
        assertEquals("[confirm failed 1014, confirmed 2]", heard.subList(3, 5).toString());
        ConfirmActivityGesture left = open(ConfirmActivityGesture.class);
        left.findViewById(R.id.tvActionBarLeft).performClick();
        assertTrue(left.isFinishing());
        // The action bar's left button finishes the screen and reports a cancel with no code.
        assertEquals("confirm cancelled", heard.get(5));

        // setDefault with "4" comes before opening the face screen. With no face hardware its
        // popup still hides the face row, and switching to the password confirms with method
        // number 1.
        ProtectModeMgr.setDefault(app, "4");
        password = switchTo(open(ConfirmActivityFace.class), R.id.btn_pwd, ConfirmActivityPassword.class);
        type(password, "password123");
        assertEquals("confirmed 1", heard.get(6));
    }

    private <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        AuthAPI.AuthConfirmVC(host, heard);
        // Builds the given screen class, so the caller must name the default method's screen.
        return Robolectric.buildActivity(screen, started(host, screen)).setup().get();
    }

    /** Opens the method popup from the action bar and picks a method; the next screen opens in place of this one. */
    private <T extends Activity> T switchTo(Activity from, int button, Class<T> screen) throws InterruptedException {
        from.findViewById(R.id.btnSwitchPMS).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // No face hardware is faked, so the popup's face row is hidden while the chosen method's
        // row is shown.
        assertEquals(View.GONE, popup.findViewById(R.id.layoutFace).getVisibility());
        assertEquals(View.VISIBLE, ((View) popup.findViewById(button).getParent()).getVisibility());
        popup.findViewById(button).performClick();
        // Picking a method finishes the current screen, and the next screen is built from the
        // intent it started.
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    private void type(ConfirmActivityPassword screen, String password) throws InterruptedException {
        int before = heard.size();
        ((EditText) screen.findViewById(R.id.edPassword)).setText(password);
        screen.findViewById(R.id.btnPasswordAuth).performClick();
        // Waits for one new report, counted from the size before the click.
        waitFor(() -> heard.size() > before);
    }

    private void draw(ConfirmActivityGesture screen, int... points) throws InterruptedException {
        int before = heard.size();
        // StandIns.draw feeds the point indexes to the gesture view.
        StandIns.draw(screen.findViewById(R.id.mGlvSet), points);
        waitFor(() -> heard.size() > before);
    }
}
