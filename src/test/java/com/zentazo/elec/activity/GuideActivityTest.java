/*
 * Checks that each help link on the home fragment opens a GuideActivity with the guide title,
 * loading the matching page of the server that StandIns.start() brings up. For each link it clicks
 * it, builds a GuideActivity from the intent main started, and compares the toolbar title and the
 * web view's last loaded URL.
 */
package com.zentazo.elec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentazo.StandIns;
import com.zentazo.elec.R;
import com.zentazo.elec.fragment.FirstFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help links on the home page open the help pages. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void helpLinksOpenTheHelpPages() throws Exception {
        StandIns.verifiedAccount("13700000041", "陈一", "password1");
        MainActivity main = StandIns.logIn("13700000041", "password1");
        // home stays null unless some fragment held by main's fragment manager is a FirstFragment.
        FirstFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstFragment) home = (FirstFragment) f;
        }
        // links and pages pair by index, so the fourth link, first_fragment_more, must load the
        // server URL followed by "/#/".
        int[] links = {R.id.first_fragment_auth_to, R.id.first_fragment_sign_to, R.id.first_fragment_create_to, R.id.first_fragment_more};
        String[] pages = {"/#/pages/cert", "/#/pages/sign", "/#/pages/create", "/#/"};
        for (int i = 0; i < links.length; i++) {
            home.getView().findViewById(links[i]).performClick();
            // Each click starts a new intent, so a fresh GuideActivity is built for every link
            // instead of one being reused.
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, StandIns.started(main, GuideActivity.class)).setup().get();
            assertEquals("帮助指南", ((TextView) guide.findViewById(R.id.toolbar_title)).getText().toString());
            assertEquals(StandIns.server.url() + pages[i], shadowOf(guide.webView).getLastLoadedUrl());
        }
    }
}
