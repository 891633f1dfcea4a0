/*
 * Each test builds SplashActivity under Robolectric and follows what it starts. StandIns.started
 * gives the Intent for the next screen, that screen is built from it, and its result goes back
 * through receiveResult. Preferences written in one method remain for the next, so isFirst is set
 * wherever a test needs the login screen at once. Dialogs and toasts are read as the latest ones
 * shown in the run.
 */
package com.zentazo.login;

import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solterel.authhubservice.pahoclient.authentication.AuthenticationActivity;
import com.tmall.ultraviewpager.UltraViewPager;
import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starting the app from its launcher, SplashActivity, on the stand-in servers: a first start shows the four
 * intro pages and the privacy dialog before the SDK's login screen, a later start goes straight there; logging
 * in on that screen opens the main screen with the account's contracts; an unverified login the e-signature server
 * refuses is shown as failed; a destroyed splash screen leaves the event bus.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app's preferences outlive a method: the first start goes first
public class SplashActivityTest {
    /**
     * These are the ids of the login screen's account and password fields, taken from the SDK's R
     * class because that screen comes from the SDK.
     */
    private static final int SDK_ACCOUNT = com.solterel.authhubservice.pahoclient.R.id.edUserID;
    private static final int SDK_PASSWORD = com.solterel.authhubservice.pahoclient.R.id.edPassword;

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void firstStartShowsTheIntroAndThePolicyThenLogin() throws Exception {
        // No isFirst is stored yet, because this method sorts first by name ('f' before 'l' and
        // 'r'). So the splash screen starts IndexActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toIndex = started(splash, IndexActivity.class);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, toIndex).setup().get();
        UltraViewPager pager = index.findViewById(R.id.index_vp);
        // There are four intro pages, at indexes 0 to 3, so item 3 is the last page, the one with
        // the button.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // pageButton gives null until a laid-out page shows the button, so the test waits for it
        // before clicking.
        waitFor(() -> pageButton(pager) != null);
        pageButton(pager).performClick();
        // The intro's result goes back to the splash activity, which then shows the privacy dialog
        // read below.
        shadowOf(splash).receiveResult(toIndex, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());

        PrivatePolicyDialog policy = (PrivatePolicyDialog) ShadowDialog.getLatestDialog();
        // Back does not dismiss the policy dialog; only agreeing does, and after that the login
        // screen is started.
        policy.onBackPressed();
        assertTrue(policy.isShowing());
        policy.agreeTv.performClick();
        assertFalse(policy.isShowing());
        started(splash, AuthenticationActivity.class);

        // This is a second start in the same run. isFirst is now stored, so the login screen comes
        // without the intro and without a new dialog; the latest dialog is still the earlier
        // policy. peek leaves the Intent in place for the get below.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(later).peekNextStartedActivity() != null);
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertEquals(policy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void logsInOnTheSdkScreenAndShowsTheAccountsContracts() throws Exception {
        StandIns.verifiedAccount("13800138001", "张三", "password123");
        StandIns.verifiedAccount("13800138002", "李四", "password456");
        StandIns.sendContract("13800138002", "password456", "租房合同", "13800138001", "张三");
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save2Sp("isFirst", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class, started(splash, AuthenticationActivity.class)).setup().get();

        ((EditText) login.findViewById(SDK_ACCOUNT)).setText("13800138001");
        ((EditText) login.findViewById(SDK_PASSWORD)).setText("password124");
        // A wrong password is tried first for the account that received the contract. The refusal
        // appears in tvPwdResult, and the login screen stays open.
        login.findViewById(com.solterel.authhubservice.pahoclient.R.id.btnPasswordAuth).performClick();
        TextView message = login.findViewById(com.solterel.authhubservice.pahoclient.R.id.tvPwdResult);
        waitFor(() -> message.getText().toString().startsWith("用户口令错误"));
        ((EditText) login.findViewById(SDK_PASSWORD)).setText("password123");
        login.findViewById(com.solterel.authhubservice.pahoclient.R.id.btnPasswordAuth).performClick();

        // After the correct password, the splash activity starts MainActivity and the login screen
        // is finishing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup().get();
        assertTrue(login.isFinishing());
        RecyclerView contracts = main.findViewById(com.zentazo.elec.R.id.first_fragment_rv);
        // The list fills only after the contracts request, so the test waits for the single
        // contract sent to 13800138001 above.
        waitFor(() -> contracts.getChildCount() == 1);
        assertEquals("租房合同", ((TextView) contracts.getChildAt(0).findViewById(com.zentazo.elec.R.id.contract_item_name)).getText().toString());
    }

    @Test
    public void leavesTheEventBusWhenDestroyed() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }

    @Test
    public void refusesAnUnverifiedLoginTheServerDoesNotKnow() throws Exception {
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save2Sp("isFirst", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The failure callback is called directly, for an account the server never registered. The
        // password is given as lower-case SHA-256 hex, the form the app's login calls use.
        splash.OnLoginFailed(UserStatus.USER_NO_AUTH, "用户未实名认证", "13800138009", Sha256Utils.getSHA256("password1").toLowerCase());
        waitFor(() -> splash.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The intro page's "experience now" button, once the pager shows the page that has it. */
    private static View pageButton(UltraViewPager pager) {
        // Checks every page the inner ViewPager has laid out, since more than the current page may
        // be present, and returns the first button that is visible.
        for (int i = 0; i < pager.getViewPager().getChildCount(); i++) {
            View button = pager.getViewPager().getChildAt(i).findViewById(R.id.experence_now);
            if (button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        return null;
    }
}
