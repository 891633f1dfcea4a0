/*
 * Logs a verified account in, reaches About through the person tab, and checks the version label
 * and the two policy pages, which load paths on the StandIns server. The update row then runs
 * twice. The first time it sends the user to the unknown-sources settings, and once that returns
 * OK the check reports no newer version. After the server's version is raised and installs are
 * allowed, the second click downloads an APK into the app's external downloads folder.
 */
package com.zentazo.elec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentazo.StandIns;
import com.zentazo.elec.R;
import com.zentazo.elec.fragment.PersonFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** About, from the person tab: the version, the agreement and privacy pages, the update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void versionPagesAndUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.verifiedAccount("13700000031", "郑十", "password1");
        MainActivity main = StandIns.logIn("13700000031", "password1");
        main.findViewById(R.id.rl3).performClick();
        // The person tab fires the About intent; Robolectric only records it, so the activity is
        // built next from that intent.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) ((PersonFragment) f).infoLayout.performClick();
        }
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, StandIns.started(main, AboutUsActivity.class)).setup().get();
        assertEquals("v1.0.1", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        // Titles and paths pair by index with the rows below.
        String[][] pages = {{"用户协议", "/agreement"}, {"隐私政策", "/secret"}};
        int[] rows = {R.id.about_agree_root, R.id.about_policy_root};
        for (int i = 0; i < 2; i++) {
            about.findViewById(rows[i]).performClick();
            PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class, StandIns.started(about, PolicyActivity.class)).setup().get();
            assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
            assertEquals(StandIns.server.url() + pages[i][1], shadowOf(page.webView).getLastLoadedUrl());
        }

        // the first check asks for the right to install apps
        about.findViewById(R.id.about_update_root).performClick();
        Intent ask = shadowOf(about).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());
        // Returning RESULT_OK for the settings request lets the check go on to the server.
        shadowOf(about).receiveResult(ask, Activity.RESULT_OK, null);
        StandIns.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // With the raised version, storage mounted and install permission granted up front, the
        // second click skips the settings request and downloads.
        StandIns.server.setVersion(3);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        about.findViewById(R.id.about_update_root).performClick();
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "zentazo.apk");
        // The download runs in the background, so the test polls the file's length.
        StandIns.waitFor(() -> apk.length() > 0);
        assertEquals("新版本正在后台下载", ShadowToast.getTextOfLatestToast());
    }
}
