/*
 * Checks the contract tab's category pages against contracts set up through the API between two
 * accounts, one sending and signing, refusing or withdrawing each. A category's list is found by
 * walking ContractFragment's child fragments for the page whose "type" argument matches, and rows
 * are read as text from the views attached to the list, so the tall-screen qualifier keeps each
 * category's rows laid out at once. After the per-category checks the test follows item clicks,
 * pages the "all" list through a failed and a working pull up, then recreates the activity and
 * checks the reloaded list and that the old fragments are off EventBus. Later steps rely on the
 * tab selection and state earlier ones left.
 */
package com.zentazo.elec.fragment;

import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.android.material.tabs.TabLayout;
import com.zentazo.StandIns;
import com.zentazo.common.entity.CancelContractEntity;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.R;
import com.zentazo.elec.activity.ContractDetailActivity;
import com.zentazo.elec.activity.ContractShowActivity;
import com.zentazo.elec.activity.MainActivity;
import com.zentazo.elec.api.MainApi;
import com.zentazo.login.LoginApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J2: the contract tab's seven categories, with paging, refresh and the empty placeholder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ContractListFragmentTest {
    /**
     * ME is the account logged in on screen; OTHER sends most contracts to it and receives one
     * from it.
     */
    private static final String ME = "13900000031", OTHER = "13900000032";

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * Logs in with the lowercase hex SHA-256 of the password and returns the session token, used
     * for API calls made outside the screen.
     */
    private static String token(String phone, String password) throws Exception {
        return StandIns.call(LoginApi.login(phone, Sha256Utils.getSHA256(password).toLowerCase())).getData().getToken();
    }

    /** Each row the list shows, as "name status button". */
    private static List<String> rows(RecyclerView list) {
        // Only children attached to the list are read, so a row outside the laid-out area would be
        // missing from the result.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.contract_item_name)).getText() + " " + ((TextView) row.findViewById(R.id.contract_item_status)).getText()
                    + " " + ((TextView) row.findViewById(R.id.contract_item_opera)).getText());
        }
        return rows;
    }

    /** The list of one category, once its page is there. */
    private static RecyclerView list(MainActivity main, String type) throws InterruptedException {
        // A one-element array lets the polling lambda store its find; each pass keeps the earlier
        // value unless a page of the wanted type has a view.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                // Fragments other than ContractFragment give an empty list, so the inner loop
                // skips them.
                for (Fragment page : tab instanceof ContractFragment ? tab.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                    list[0] = type.equals(page.getArguments().getString("type")) && page.getView() != null ? page.getView().findViewById(R.id.contract_list_rv) : list[0];
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    @Test
    public void categoriesPageRefreshAndSurviveRotation() throws Exception {
        StandIns.verifiedAccount(ME, "张三", "Passw0rd1");
        StandIns.verifiedAccount(OTHER, "李四", "Passw0rd2");
        // Three contracts wait on ME, created in the order 一, 三 last; the list shows the newest
        // first, giving 三, 二, 一, so mine ends up as row 2.
        String mine = StandIns.sendContract(OTHER, "Passw0rd2", "待我签一", ME, "张三");
        String theirs = StandIns.sendContract(ME, "Passw0rd1", "待他签", OTHER, "李四");
        String done = StandIns.sendContract(OTHER, "Passw0rd2", "已签完", ME, "张三");
        String refused = StandIns.sendContract(OTHER, "Passw0rd2", "拒签的", ME, "张三");
        String withdrawn = StandIns.sendContract(OTHER, "Passw0rd2", "撤回的", ME, "张三");
        StandIns.sendContract(OTHER, "Passw0rd2", "待我签二", ME, "张三");
        StandIns.sendContract(OTHER, "Passw0rd2", "待我签三", ME, "张三");
        // OTHER signs done first, then ME signs theirs and done: done ends finished and theirs
        // waits only on OTHER.
        StandIns.sign(OTHER, "Passw0rd2", done);
        CancelContractEntity undo = new CancelContractEntity();
        undo.setContractIdList(Collections.singletonList(withdrawn));
        undo.setType("0");
        StandIns.call(MainApi.contractCancel(token(OTHER, "Passw0rd2"), undo));
        StandIns.sign(ME, "Passw0rd1", theirs, done);
        StandIns.call(MainApi.refuseSign(token(ME, "Passw0rd1"), refused, "条款有误"));

        MainActivity main = StandIns.logIn(ME, "Passw0rd1");
        main.findViewById(R.id.rl1).performClick();
        TabLayout tabs = main.findViewById(R.id.contract_tablayout);
        // Entry i pairs the tab text with the expected rows of types[i]; "all" has no row string
        // because it is checked by item count further down, and willExpire expects an empty list.
        String[][] expected = {
                {"全部", null},
                {"待我签署", "[待我签三 待签署 去签署, 待我签二 待签署 去签署, 待我签一 待签署 去签署]"},
                {"待他人签署", "[待他签 待他人签署 查看]"},
                {"即将截止", "[]"},
                {"签署完成", "[已签完 已完成 查看]"},
                {"已拒签", "[拒签的 已拒签 查看]"},
                {"已撤销", "[撤回的 已撤销 查看]"}};
        String[] types = {"all", "signByMe", "signByOther", "willExpire", "finished", "refused", "undo"};
        // Starts at 1, leaving the "all" tab for the paging checks below.
        for (int i = 1; i < types.length; i++) {
            tabs.getTabAt(i).select();
            RecyclerView list = list(main, types[i]);
            String[] tab = expected[i];
            assertEquals(tab[0], tabs.getTabAt(i).getText().toString());
            // The row list is compared through its toString, which joins the rows as "[a, b]" as
            // written in expected.
            waitFor(() -> rows(list).toString().equals(tab[1]));
        }
        // The empty willExpire page shows the placeholder view that sits beside its list.
        assertEquals(View.VISIBLE, ((View) list(main, "willExpire").getParent()).findViewById(R.id.vs_tice_tv).getVisibility());

        RecyclerView signByMe = list(main, "signByMe");
        // Child 2 is the oldest waiting row, mine; its button must open the signing screen with
        // that id, name and status "0".
        signByMe.getChildAt(2).findViewById(R.id.contract_item_opera).performClick();
        Intent sign = started(main, ContractShowActivity.class);
        assertEquals(mine + " 待我签一 0", sign.getStringExtra("contractId") + " " + sign.getStringExtra("contractName") + " " + sign.getStringExtra("contractStatus"));
        // Clicking the first finished row's body opens the detail screen for done.
        list(main, "finished").getChildAt(0).performClick();
        assertEquals(done, started(main, ContractDetailActivity.class).getStringExtra("contractId"));

        // "all" shows six a page: a pull up adds the seventh, a pull down starts again from the first page
        tabs.getTabAt(0).select();
        RecyclerView all = list(main, "all");
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 6);
        // Scrolling to the sixth row puts the list at its end, so the swipe from 600 to 100 is a
        // pull up for the next page.
        all.scrollToPosition(5);
        // a pull up that fails on the network asks for the same page the next time
        String server = System.getProperty(HttpUtils.SERVER_PROPERTY);
        // Pointing HttpUtils at port 1 on loopback makes the first pull up fail; restoring the
        // property before the second one must then fetch page two, giving seven items, which shows
        // the failure did not move the page on.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1/");
        StandIns.swipe(main.findViewById(R.id.contract_list_srl), 600, 100);
        // Gives the failing request time to finish before the server address is restored.
        Thread.sleep(1000);
        System.setProperty(HttpUtils.SERVER_PROPERTY, server);
        StandIns.swipe(main.findViewById(R.id.contract_list_srl), 600, 100);
        waitFor(() -> all.getAdapter().getItemCount() == 7);
        all.scrollToPosition(0);
        // At the top, a swipe from 100 to 600 pulls down and reloads from the first page, back to
        // six items.
        StandIns.swipe(main.findViewById(R.id.contract_list_srl), 100, 600);
        waitFor(() -> all.getAdapter().getItemCount() == 6);

        // turning the phone recreates the screen: each list loads its own category again
        tabs.getTabAt(5).select();
        // Collects the old screen's contract pages and home fragment to check after recreation;
        // tab 5 is selected first so the refused page exists.
        List<Fragment> before = new ArrayList<>();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            before.addAll(tab instanceof ContractFragment ? tab.getChildFragmentManager().getFragments() : tab instanceof FirstFragment ? List.of(tab) : List.of());
        }
        main.recreate();
        // The new MainActivity is found among resumed activities; the old instance is excluded
        // because it may still be listed.
        Activity[] again = new Activity[1];
        waitFor(() -> {
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                again[0] = a instanceof MainActivity && a != main ? a : again[0];
            }
            return again[0] != null;
        });
        // The recreated screen's refused page must load its single row again.
        RecyclerView refusedList = list((MainActivity) again[0], "refused");
        waitFor(() -> rows(refusedList).toString().equals(expected[5][1]));
        // the old screen's home and lists are off the event bus
        for (Fragment gone : before) {
            // Each fragment of the old screen must have unregistered from the default EventBus
            // when it went away.
            assertFalse(gone + " is still registered", EventBus.getDefault().isRegistered(gone));
        }
    }
}
