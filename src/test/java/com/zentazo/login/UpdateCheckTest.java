/*
 * Builds SplashActivity twice against versions set through StandIns.server and reads each update
 * dialog through latestDialog. It plays the platform's side by hand: granting the storage
 * permission, allowing package installs and delivering the settings screen's result. Afterwards it
 * calls VersionTools directly, running one DownThread on the test thread with a listener that
 * records its callbacks in order.
 */
package com.zentazo.login;

import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.solterel.authhubservice.pahoclient.authentication.AuthenticationActivity;
import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.update.VersionTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The version check at start: a newer version on the server shows the update dialog with its text; cancel goes
 * on to the login screen; a forced update has no cancel, and update (after the storage permission and the
 * unknown-sources grant) downloads the file under a notification and hands it to the installer, as the download
 * thread does with a file of under a thousand bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.getInstance(app).save2Sp("isFirst", true);
        // With external storage mounted, the download can be written under the app's external
        // files directory, where it is read at the end.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Version 3 on the server is offered, so the splash screen shows the update dialog before
        // the login screen, and the dialog's text carries that number.
        StandIns.server.setVersion(3);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog offer = latestDialog();
        assertEquals("新版本 3", ((TextView) offer.findViewById(com.zentazo.common.R.id.update_content)).getText().toString());
        offer.findViewById(com.zentazo.common.R.id.update_cancel).performClick();
        started(splash, AuthenticationActivity.class);

        // With setVersion(4, 1) the offer comes without a cancel button, so the update can only be
        // accepted.
        StandIns.server.setVersion(4, 1);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog forced = latestDialog();
        assertEquals(View.GONE, forced.findViewById(com.zentazo.common.R.id.update_cancel).getVisibility());
        // The first click only asks for WRITE_EXTERNAL_STORAGE. Once that is granted, the same
        // click leads to the unknown-sources settings screen.
        forced.findViewById(com.zentazo.common.R.id.update_sure).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        forced.findViewById(com.zentazo.common.R.id.update_sure).performClick();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // With installs now allowed, RESULT_OK makes the splash screen show a new dialog,
        // different from the forced one; its sure button starts the download.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != forced);
        ShadowDialog.getLatestDialog().findViewById(com.zentazo.common.R.id.update_sure).performClick();
        assertEquals(app.getString(com.zentazo.common.R.string.download_background), ShadowToast.getTextOfLatestToast());
        // There is one notification while the download runs and none after it. The install Intent
        // is waited for because the download finishes on another thread.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        waitFor(() -> Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "zentazo.apk");
        // The file holds what the server served for the version 4 path, which shows the download
        // used that version's URL.
        assertEquals("stand-in apk /download/elec-4.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals(0, shadowOf(notifications).size());

        VersionTools.init(app);
        VersionTools tools = VersionTools.getInstance(app);
        List<String> heard = new ArrayList<>();
        tools.updateApk(5, new VersionTools.DownLoadingListener() {
            @Override
            public void onSuccess() {
                heard.add("done");
            }

            @Override
            public void onError(String errorMessage) {
                heard.add("error " + errorMessage);
            }

            @Override
            public void onProgress(int progress) {
                heard.add(progress + "%");
            }

            @Override
            public void onUpdate() {
                heard.add("update");
            }
        });
        // run() is called on the test thread instead of start(). For this small file the listener
        // hears update and then done, with no progress, so exactly two entries are waited for.
        tools.new DownThread(StandIns.server.url() + "/download/elec-5.apk").run();
        waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList("update", "done"), heard);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    private static Dialog latestDialog() throws InterruptedException {
        // Waits for a dialog that both exists and is showing, because the splash screen shows it
        // only after its version request.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
