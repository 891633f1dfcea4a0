/*
 * Drives MainActivity under Robolectric after StandIns registers an account and logs it in,
 * skipping verification. It clicks the bottom tab rows and checks which ViewPager page is current
 * and which tab label has the highlight colour. It then presses back in sequences that test the
 * exit timing. The StandIns servers are started once for the class, before any account call.
 */
package com.zentazo.elec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zentazo.StandIns;
import com.zentazo.elec.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J24: the bottom tab bar, and back pressed twice within two seconds to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void tabBarSwitchesPagesAndBackTwiceExits() throws Exception {
        StandIns.register("13900000021", "赵六", "Passw0rd1");
        MainActivity main = StandIns.logInUnverified("13900000021", "Passw0rd1");
        ViewPager pages = main.findViewById(R.id.main_viewpager);
        // After login the pager starts on page 1. The clicks below show that rl1 leads to page 0
        // and rl3 to page 2.
        assertEquals(1, pages.getCurrentItem());
        int on = main.getResources().getColor(R.color.main_color), off = main.getResources().getColor(R.color.msg_text_color);
        main.findViewById(R.id.rl1).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(on, ((TextView) main.findViewById(R.id.tv1)).getCurrentTextColor());
        assertEquals(off, ((TextView) main.findViewById(R.id.tv2)).getCurrentTextColor());
        main.findViewById(R.id.rl3).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertEquals(off, ((TextView) main.findViewById(R.id.tv1)).getCurrentTextColor());
        main.findViewById(R.id.rl2).performClick();
        // A control on the middle page's fragment can also move the pager, here back to page 0.
        main.findViewById(R.id.first_fragment_more_file).performClick();
        assertEquals(0, pages.getCurrentItem());

        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Sleeping 2100 ms passes the two-second window, so the next press counts as a first press
        // again and shows the toast instead of finishing.
        Thread.sleep(2100);
        // The toast is cleared so that the check below can only pass on a toast from the second
        // press.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // These presses come right after a first press, inside the window, so the activity is
        // finishing afterwards.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
