package com.zentazo.elec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solterel.authhubservice.pahoclient.authentication.AuthenticationActivity;
import com.solterel.authhubservice.pahoclient.authentication.QRScanActivity;
import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.elec.R;
import com.zentazo.elec.fragment.FirstFragment;
import com.zentazo.login.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scanning a QR code on the home page to log in elsewhere: a code that is no login, confirm, cancel. */
@RunWith(RobolectricTestRunner.class)
public class ScanCaptureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private FirstFragment home;

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /** A camera frame showing the QR code of the text. */
    private static Bitmap frame(String text) throws Exception {
        // QRCodeWriter encodes the text into a 300 by 300 BitMatrix.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // The white 400 by 600 frame holds the code at offset (50, 150). That centres it, since 50
        // + 300 + 50 = 400 and 150 + 300 + 150 = 600, with white margins all round.
        Bitmap frame = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (code.get(x, y)) frame.setPixel(50 + x, 150 + y, Color.BLACK);
            }
        }
        return frame;
    }

    /** Scans the text with the home page's scanner; the popup that asks about the login is then the latest. */
    private ScanCaptureActivity scan(String text) throws Exception {
        // The click starts the scanner, and the screen is built from the intent it sent.
        home.getView().findViewById(R.id.first_fragment_scan).performClick();
        ScanCaptureActivity scanner = Robolectric.buildActivity(ScanCaptureActivity.class, StandIns.started(main, ScanCaptureActivity.class)).setup().get();
        scanner.getCameraScan().scanFrame(frame(text));
        return scanner;
    }

    private void press(int button) {
        // The login popup is the application's latest popup window.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    @Test
    public void confirmsOrCancelsALoginElsewhere() throws Exception {
        String phone = "13700000051";
        StandIns.verifiedAccount(phone, "钱一", "password1");
        StandIns.logIn(phone, "password1");
        // the next launch logs in on the SDK's own screen, which keeps the token that QR logins present
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AuthenticationActivity sdk = Robolectric.buildActivity(AuthenticationActivity.class, StandIns.started(splash, AuthenticationActivity.class)).setup().get();
        ((EditText) sdk.findViewById(com.solterel.authhubservice.pahoclient.R.id.edPassword)).setText("password1");
        sdk.findViewById(com.solterel.authhubservice.pahoclient.R.id.btnPasswordAuth).performClick();
        main = Robolectric.buildActivity(MainActivity.class, StandIns.started(splash, MainActivity.class)).setup().get();
        // The FirstFragment is picked out of the fragment manager's list. If there were several,
        // the last would be kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstFragment) home = (FirstFragment) f;
        }
        home.getView().findViewById(R.id.first_fragment_scan).performClick();
        // The first scan click asks for the camera. The grant is then passed to main with the
        // request code it used.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The scanner started from main is built here instead of through scan(), which would click
        // the scan button again.
        ScanCaptureActivity scanner = Robolectric.buildActivity(ScanCaptureActivity.class, StandIns.started(main, ScanCaptureActivity.class)).setup().get();
        scanner.getCameraScan().scanFrame(frame("https://example.com/not-a-login"));
        // A code that is no login still shows the popup. Confirming it gives the invalid data
        // toast and closes the scanner.
        press(R.id.scan_login_sure);
        assertEquals("无效的二维码数据", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());

        scanner = scan("auth://login?nonce=n-confirm");
        press(R.id.scan_login_sure);
        assertTrue(scanner.isFinishing());
        // Confirming closes the scanner and starts the SDK's QRScanActivity. Its dialog's positive
        // button approves the login.
        Robolectric.buildActivity(QRScanActivity.class, StandIns.started(scanner, QRScanActivity.class)).setup();
        ShadowDialog.getLatestDialog().findViewById(com.solterel.authhubservice.pahoclient.R.id.btnAlertDialogPositive).performClick();
        // The server is polled until it has recorded a login for this nonce.
        StandIns.waitFor(() -> StandIns.server.auth().qrLogin("n-confirm") != null);
        // The server records, for the confirmed nonce, the same personId the app stored at login.
        assertEquals(SharePreferenceUtil.getInstance(app).getValues("personId"), StandIns.server.auth().qrLogin("n-confirm"));

        scanner = scan("auth://login?nonce=n-cancel");
        // Clearing first means the check below sees only what cancelling starts, and it starts
        // nothing.
        shadowOf(app).clearNextStartedActivities();
        press(R.id.scan_login_cancel);
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }
}
