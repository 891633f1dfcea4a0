/*
 * Follows the home tab of an account without the real-name check, from empty to populated, on one
 * MainActivity with steps in order. It first checks the empty placeholder, the real-name banner
 * and the blocked create button, then has a second account send eleven contracts, withdraws the
 * last, and refreshes. It checks row texts, where each click on a row leads, that a row's button
 * changes once its contract is withdrawn, and that the message flipper shows the newest message
 * first while keeping eight children each time the tab returns.
 */
package com.zentazo.elec.fragment;

import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.StandIns;
import com.zentazo.common.entity.CancelContractEntity;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.R;
import com.zentazo.elec.activity.ContractDetailActivity;
import com.zentazo.elec.activity.ContractShowActivity;
import com.zentazo.elec.activity.GuideActivity;
import com.zentazo.elec.activity.MainActivity;
import com.zentazo.elec.api.MainApi;
import com.zentazo.login.LoginApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** J1: the home tab of a person without the real-name check, before and after contracts and messages arrive. */
@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * Reads the text of one view inside a row, found by id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsWaitingContractsAndMessages() throws Exception {
        // Both accounts are registered without the real-name check; the second one only sends and
        // withdraws contracts.
        StandIns.register("13900000011", "王五", "Passw0rd1");
        StandIns.register("13900000012", "李四", "Passw0rd2");
        MainActivity main = StandIns.logInUnverified("13900000011", "Passw0rd1");
        RecyclerView rows = main.findViewById(R.id.first_fragment_rv);
        View strip = main.findViewById(R.id.first_fragment_top);
        ViewFlipper messages = main.findViewById(R.id.first_fragment_msg);
        // Waits for the first load, which leaves the message strip hidden while there are no
        // messages.
        waitFor(() -> strip.getVisibility() == View.GONE);
        // A swipe from 100 down to 600 is a pull to refresh; with no contracts the empty
        // placeholder must be shown.
        StandIns.swipe(main.findViewById(R.id.first_fragment_srl), 100, 600);
        assertTrue(main.findViewById(R.id.vs_tice_tv).isShown());
        assertEquals(View.VISIBLE, main.findViewById(R.id.first_fragment_auth_root).getVisibility());
        main.findViewById(R.id.first_fragment_create).performClick();
        // Without the real-name check, creating a contract is refused with a toast.
        assertEquals("请先完成实名认证再发起合同", ShadowToast.getTextOfLatestToast());
        // Clicking this view hides the real-name banner.
        main.findViewById(R.id.first_fragment_auth_tice).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.first_fragment_auth_root).getVisibility());

        // eleven contracts arrive, the last one withdrawn by its sender; a pull refreshes the list
        String last = null;
        // Sends contracts 1 to 11 in order; last keeps the id of contract 11.
        for (int i = 1; i <= 11; i++) {
            last = StandIns.sendContract("13900000012", "Passw0rd2", "合同" + i, "13900000011", "王五");
        }
        CancelContractEntity undo = new CancelContractEntity();
        undo.setContractIdList(Collections.singletonList(last));
        undo.setType("0");
        String token = StandIns.call(LoginApi.login("13900000012", Sha256Utils.getSHA256("Passw0rd2").toLowerCase())).getData().getToken();
        // The withdrawal must succeed on the server before the refresh, or the first row would not
        // show as withdrawn.
        assertEquals(200, (int) ((GeneralEntity) StandIns.call(MainApi.contractCancel(token, undo))).getCode());
        StandIns.swipe(main.findViewById(R.id.first_fragment_srl), 100, 600);
        // Ten rows of the eleven contracts are shown, newest first: contract 11 on top, then
        // contract 10.
        waitFor(() -> rows.getChildCount() == 10);
        assertFalse(main.findViewById(R.id.vs_tice_tv).isShown());
        View withdrawn = rows.getChildAt(0), waiting = rows.getChildAt(1);
        // A withdrawn row shows the sender's name in its other-party field.
        assertEquals("合同11 已撤销 李四", text(withdrawn, R.id.contract_item_name) + " " + text(withdrawn, R.id.contract_item_status) + " " + text(withdrawn, R.id.contract_item_other));
        assertEquals("合同10 待签署 去签署", text(waiting, R.id.contract_item_name) + " " + text(waiting, R.id.contract_item_status) + " " + text(waiting, R.id.contract_item_opera));
        // The date text is ten characters long.
        assertEquals(10, text(waiting, R.id.contract_item_date).length());

        // The waiting row's button opens signing with status "0"; the withdrawn row's button and a
        // click on the waiting row's body open details.
        waiting.findViewById(R.id.contract_item_opera).performClick();
        Intent sign = started(main, ContractShowActivity.class);
        assertEquals("合同10 0", sign.getStringExtra("contractName") + " " + sign.getStringExtra("contractStatus"));
        withdrawn.findViewById(R.id.contract_item_opera).performClick();
        assertEquals(last, started(main, ContractDetailActivity.class).getStringExtra("contractId"));
        waiting.performClick();
        assertEquals(sign.getStringExtra("contractId"), started(main, ContractDetailActivity.class).getStringExtra("contractId"));

        // once 合同10 is withdrawn too, its row shows 查看 after a pull
        undo.setContractIdList(Collections.singletonList(sign.getStringExtra("contractId")));
        // Withdraws contract 10 with the same request object, now carrying its id.
        StandIns.call(MainApi.contractCancel(token, undo));
        StandIns.swipe(main.findViewById(R.id.first_fragment_srl), 100, 600);
        waitFor(() -> "已撤销".equals(text(rows.getChildAt(1), R.id.contract_item_status)));
        // After the refresh the withdrawn row's button reads the app's read string.
        assertEquals(main.getString(R.string.read), text(rows.getChildAt(1), R.id.contract_item_opera));

        // the messages show once the tab is back in front, the latest first, each once however often it comes back
        for (int i = 12; i <= 13; i++) {
            // Each round adds a contract and so a new message; leaving the tab and coming back
            // makes the flipper show it.
            StandIns.sendContract("13900000012", "Passw0rd2", "合同" + i, "13900000011", "王五");
            main.findViewById(R.id.rl1).performClick();
            main.findViewById(R.id.rl2).performClick();
            String latest = "您有一份待签署的合同《合同" + i + "》。";
            waitFor(() -> messages.getChildCount() > 0 && latest.equals(text(messages.getChildAt(0), R.id.message_item_tv)));
            // The count stays at eight in both rounds, so returning to the tab replaces the
            // messages instead of adding to them.
            assertEquals(8, messages.getChildCount());
        }
        assertEquals(View.VISIBLE, strip.getVisibility());
        main.findViewById(R.id.first_fragment_sign_to).performClick();
        // The sign guide opens with a URL built from the server URL and the sign page path.
        assertEquals(StandIns.server.url() + "/#/pages/sign", started(main, GuideActivity.class).getStringExtra("url"));
    }
}
