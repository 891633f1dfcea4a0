/*
 * Drives ContractShowActivity through helpers. row finds a contract in a list, signingScreen
 * builds the screen a row started and dismisses its notice, and page returns the first page's
 * layout. complete runs the agreement dialog and the SDK password screen, and menu opens the
 * toolbar popup. Each test creates its own accounts and contracts on servers started once for the
 * class, logs a user in, and follows the outcome to SignResultActivity, ContractDetailActivity or
 * a server query. lastScreen is the one piece of state kept between helpers; the last test uses it
 * to destroy the screen it opened last.
 */
package com.zentazo.elec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solterel.authhubservice.pahoclient.authentication.ConfirmActivityPassword;
import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.CancelContractEntity;
import com.zentazo.common.entity.ContractQueryEntity;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.R;
import com.zentazo.elec.api.MainApi;
import com.zentazo.login.LoginApi;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/**
 * The signing screen on the stand-in servers: sign as a person (on the designated box, and anywhere on a
 * page without one), sign for an enterprise with an SMS code, refuse with a reason, withdraw (here and
 * from the detail screen). Each test has its own sender and receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractShowActivityTest {
    /**
     * Base64 image data, uploaded as each signature behind an image/jpg data prefix.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAADklEQVR4nGNoAAMGCAUAKg4GARWeQtcAAAAASUVORK5CYII=";
    /** The last signing screen opened, to close it. */
    private static ActivityController<ContractShowActivity> lastScreen;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    private static String text(int id) {
        // Expected texts come from the app's string resources, so they follow its resources rather
        // than fixed wording.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The list row showing the contract's name. A page that the tab bar brought in can keep a layout request
     * that stops below the outer pager and so never reaches the window; asking again up the chain lets the
     * next frame lay the list out.
     */
    private static View row(RecyclerView list, String name) throws InterruptedException {
        // This is a one-element array, since the polling lambda cannot assign a local.
        View[] found = new View[1];
        StandIns.waitFor(() -> {
            // The walk stops at the first parent that is not a View, which is the window root.
            for (View v = list; v.getParent() instanceof View; v = (View) v.getParent()) {
                v.requestLayout();
            }
            // With no adapter yet, the list has no rows to match. If two rows share the name, the
            // last one is returned.
            for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++) {
                if (((TextView) list.getChildAt(i).findViewById(R.id.contract_item_name)).getText().toString().equals(name)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the signing screen the activity started, past its notice, with the pages shown. */
    private static ContractShowActivity signingScreen(Activity from) throws InterruptedException {
        ActivityController<ContractShowActivity> screen = Robolectric.buildActivity(ContractShowActivity.class,
                StandIns.started(from, ContractShowActivity.class)).setup();
        // lastScreen is replaced on every call, so it holds only the newest screen.
        lastScreen = screen;
        // The notice dialog must be dismissed through its button before the pages are used.
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_tice_know).performClick();
        // Focus is reported explicitly before the test waits for the first page to be laid out.
        screen.windowFocusChanged(true);
        RecyclerView pages = screen.get().findViewById(R.id.contract_rv);
        StandIns.waitFor(() -> pages.getChildCount() > 0);
        return screen.get();
    }

    private static ViewGroup page(ContractShowActivity screen) {
        // In these tests, child 1 of this layout is the page's designated signing box, and a
        // signature placed on it appears as child 2.
        return ((RecyclerView) screen.findViewById(R.id.contract_rv)).getChildAt(0).findViewById(R.id.contract_show_ll);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Completes: the agreement dialog, then the SDK's password confirmation; returns the result screen's intent. */
    private static Intent complete(ContractShowActivity screen, String password) throws InterruptedException {
        screen.findViewById(R.id.contract_complete_root).performClick();
        // The agreement dialog's button leads to the SDK's password screen. The entered password
        // confirms the signature, after which the result screen is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.complete_dialog_btn).performClick();
        ConfirmActivityPassword confirm = Robolectric.buildActivity(ConfirmActivityPassword.class,
                StandIns.started(screen, ConfirmActivityPassword.class)).setup().get();
        ((EditText) confirm.findViewById(com.solterel.authhubservice.pahoclient.R.id.edPassword)).setText(password);
        confirm.findViewById(com.solterel.authhubservice.pahoclient.R.id.btnPasswordAuth).performClick();
        // started fetches the result screen's intent; its success extra tells how the signing
        // ended.
        return StandIns.started(screen, SignResultActivity.class);
    }

    /** The contract's "more" menu, once the server has said whether it may be withdrawn. */
    private static View menu(Activity screen) throws InterruptedException {
        // The previous popup is kept so that a new one can be told apart by identity.
        PopupWindow before = popup();
        screen.findViewById(R.id.toolbar_more).performClick();
        StandIns.waitFor(() -> popup() != before);
        return popup().getContentView();
    }

    private static String token(String phone, String password) throws InterruptedException {
        // The password is sent as its lower-case SHA-256 hex, as the login API takes it. A login
        // made this way starts a new session for the account.
        return StandIns.call(LoginApi.login(phone, Sha256Utils.getSHA256(password).toLowerCase())).getData().getToken();
    }

    @Test
    public void signsAsAPersonOnTheBoxThenTheSenderAnywhereAndTheFileCarriesBoth() throws Exception {
        StandIns.verifiedAccount("13800000101", "张三", "pass1234");
        StandIns.verifiedAccount("13800000102", "李四", "pass5678");
        StandIns.sendContract("13800000101", "pass1234", "租房合同", "13800000102", "李四");
        MainActivity main = StandIns.logIn("13800000102", "pass5678");
        String token = SharePreferenceUtil.getInstance(main).getValues("token");
        // Two signatures are uploaded so the picker lists two rows and the test can pick the
        // second.
        for (int i = 0; i < 2; i++) {
            StandIns.call(MainApi.uploadSign(token, "1", "个人签名", "image/jpg", 2, 2, "image/jpg;base64," + PNG));
        }
        // The operation button, not the row itself, opens the signing screen.
        row(main.findViewById(R.id.first_fragment_rv), "租房合同").findViewById(R.id.contract_item_opera).performClick();
        ContractShowActivity screen = signingScreen(main);

        // Completing before any signature is placed only shows a toast.
        screen.findViewById(R.id.contract_complete_root).performClick();
        assertEquals(text(R.string.choice_sign_first), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.contract_sign_root).performClick();
        // In the signature popup, rv1 holds the uploaded signatures and rv2 the seals.
        RecyclerView signatures = popup().getContentView().findViewById(R.id.sign_dialog_rv1);
        StandIns.waitFor(() -> signatures.getChildCount() == 2);
        // Choosing a signature arms it; clicking the box then places it there.
        signatures.getChildAt(1).performClick();
        View box = page(screen).getChildAt(1);
        box.performClick();
        // Clicking the placed signature opens its popup, whose delete empties the sign areas and
        // shows the box again.
        page(screen).getChildAt(2).performClick();
        popup().getContentView().findViewById(R.id.delete_sign_tv).performClick();
        assertEquals(0, screen.contractShowAdapter.getSignAreas().size());
        // Deleting brings the box back, so it can take the signature again.
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        assertEquals(1, screen.contractShowAdapter.getSignAreas().size());
        // The default of false means the success extra has to be present and true.
        assertTrue(complete(screen, "pass5678").getBooleanExtra("success", false));

        MainActivity sender = StandIns.logIn("13800000101", "pass1234");
        // The sender's page has no box for them, so the sender signs by tapping the page image.
        StandIns.call(MainApi.uploadSign(SharePreferenceUtil.getInstance(sender).getValues("token"), "1", "个人签名", "image/jpg", 2, 2, "image/jpg;base64," + PNG));
        row(sender.findViewById(R.id.first_fragment_rv), "租房合同").findViewById(R.id.contract_item_opera).performClick();
        ContractShowActivity senderScreen = signingScreen(sender);
        // The tap only has something to place once the signature image has loaded.
        StandIns.waitFor(() -> !senderScreen.contractShowAdapter.getSignBase64().isEmpty());
        View image = ((RecyclerView) senderScreen.findViewById(R.id.contract_rv)).getChildAt(0).findViewById(R.id.contract_show_iv);
        // A down and an up at the same point form a tap at 60,60 in the image's coordinates.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 60, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 60, 0));
        SignResultActivity result = Robolectric.buildActivity(SignResultActivity.class, complete(senderScreen, "pass1234")).setup().get();
        // With both parties signed, the result title reads as complete.
        assertEquals(text(R.string.complete_sign), ((TextView) result.findViewById(R.id.sign_result_title)).getText().toString());

        result.findViewById(R.id.sign_result_detail).performClick();
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, StandIns.started(result, ContractDetailActivity.class)).setup().get();
        TextView status = detail.findViewById(R.id.contract_detail_status);
        // The detail loads its status asynchronously; the download waits until the status shows
        // the contract complete.
        StandIns.waitFor(() -> status.getText().toString().equals(text(R.string.sign_complete)));
        // Storage is granted before the click, so the download starts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.contract_detail_down).performClick();
        StandIns.waitFor(() -> text(R.string.contract_down_complete).equals(ShadowToast.getTextOfLatestToast()));
        // The downloaded file's first page must hold two image objects, the two signatures.
        try (PDDocument file = PDDocument.load(new File(detail.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "租房合同.pdf"))) {
            int images = 0;
            for (Object name : file.getPage(0).getResources().getXObjectNames()) {
                images++;
            }
            assertEquals(2, images);
        }
    }

    @Test
    public void signsForAnEnterpriseWithItsSealAndAnSmsCode() throws Exception {
        StandIns.verifiedAccount("13800000201", "王五", "pass1234");
        StandIns.verifiedAccount("13800000202", "赵六", "pass5678");
        // The receiver gets an enterprise, and the contract is addressed to them in its name.
        StandIns.server.addEnterprise("13800000202", "星辰科技有限公司");
        StandIns.sendContract("13800000201", "pass1234", "采购合同", "13800000202", "赵六", "星辰科技有限公司", null);
        MainActivity main = StandIns.logIn("13800000202", "pass5678");
        main.findViewById(R.id.rl3).performClick();
        // The switch popup lists two identities. Picking the second, the enterprise, changes
        // curEnter from "0".
        main.findViewById(R.id.person_fragment_switch).performClick();
        RecyclerView identities = (RecyclerView) popup().getContentView();
        StandIns.waitFor(() -> identities.getChildCount() == 2);
        identities.getChildAt(1).performClick();
        StandIns.waitFor(() -> !"0".equals(SharePreferenceUtil.getInstance(main).getValues("curEnter")));
        // The enterprise contract is then looked for in the rl1 tab's list rather than the home
        // list.
        main.findViewById(R.id.rl1).performClick();
        row(main.findViewById(R.id.contract_list_rv), "采购合同").findViewById(R.id.contract_item_opera).performClick();
        ContractShowActivity screen = signingScreen(main);

        screen.findViewById(R.id.contract_sign_root).performClick();
        // In enterprise mode, the picker labels its seal section as the enterprise stamp.
        assertEquals(text(R.string.enter_auth_stamp), ((TextView) popup().getContentView().findViewById(R.id.sign_dialog_seal)).getText().toString());
        RecyclerView seals = popup().getContentView().findViewById(R.id.sign_dialog_rv2);
        // The seal list loads asynchronously and must show a single seal.
        StandIns.waitFor(() -> seals.getChildCount() == 1);
        seals.getChildAt(0).performClick();
        page(screen).getChildAt(1).performClick();
        // Completing for an enterprise opens a dialog that sends an SMS code, in place of the
        // password screen.
        screen.findViewById(R.id.contract_complete_root).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.complete_dialog_send).performClick();
        // The send is asynchronous; the server records the code once it arrives.
        StandIns.waitFor(() -> StandIns.server.smsCode("13800000202") != null);
        ((EditText) dialog.findViewById(R.id.complete_dialog_et)).setText("12a456");
        // A code with a letter in it only brings the correct-code toast.
        dialog.findViewById(R.id.complete_dialog_btn).performClick();
        assertEquals(text(R.string.input_correct_veirfy), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.complete_dialog_et)).setText(StandIns.server.smsCode("13800000202"));
        // The code the server recorded is entered next, and this press completes the signing.
        dialog.findViewById(R.id.complete_dialog_btn).performClick();
        SignResultActivity result = Robolectric.buildActivity(SignResultActivity.class, StandIns.started(screen, SignResultActivity.class)).setup().get();
        assertEquals(text(R.string.complete_sign), ((TextView) result.findViewById(R.id.sign_result_title)).getText().toString());

        result.findViewById(R.id.sign_result_detail).performClick();
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, StandIns.started(result, ContractDetailActivity.class)).setup().get();
        RecyclerView signers = detail.findViewById(R.id.contract_detail_rv);
        StandIns.waitFor(() -> signers.getChildCount() == 2);
        // The signer row joins the enterprise name and the person's name with a hyphen.
        assertEquals("星辰科技有限公司-赵六", ((TextView) signers.getChildAt(1).findViewById(R.id.contract_signer_name)).getText().toString());
        assertEquals(text(R.string.signed_file), ((TextView) signers.getChildAt(1).findViewById(R.id.contract_singer_status)).getText().toString());
    }

    @Test
    public void refusesWithAReasonThatTheSenderSees() throws Exception {
        StandIns.verifiedAccount("13800000301", "孙七", "pass1234");
        StandIns.verifiedAccount("13800000302", "周八", "pass5678");
        StandIns.sendContract("13800000301", "pass1234", "劳动合同", "13800000302", "周八");
        // The second contract's id is kept so the sender can withdraw it through the API.
        String withdrawn = StandIns.sendContract("13800000301", "pass1234", "保密协议", "13800000302", "周八");
        MainActivity main = StandIns.logIn("13800000302", "pass5678");
        RecyclerView home = main.findViewById(R.id.first_fragment_rv);
        row(home, "劳动合同").findViewById(R.id.contract_item_opera).performClick();
        ContractShowActivity screen = signingScreen(main);
        menu(screen).findViewById(R.id.contract_opera_refuse).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty reason only brings a toast.
        dialog.findViewById(R.id.refuse_reason_btn).performClick();
        assertEquals(text(R.string.input_refuse_reason), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.refuse_reason)).setText("工资条款有误");
        dialog.findViewById(R.id.refuse_reason_btn).performClick();
        // A successful refusal also leads to the result screen, with success true.
        assertTrue(StandIns.started(screen, SignResultActivity.class).getBooleanExtra("success", false));

        // the sender withdraws the other one while it is open here: the refusal fails
        row(home, "保密协议").findViewById(R.id.contract_item_opera).performClick();
        ContractShowActivity other = signingScreen(main);
        CancelContractEntity cancel = new CancelContractEntity();
        cancel.setContractIdList(Collections.singletonList(withdrawn));
        cancel.setType("0");
        // The sender's token comes from a fresh API login, made before the sender logs into the
        // app below.
        StandIns.call(MainApi.contractCancel(token("13800000301", "pass1234"), cancel));
        menu(other).findViewById(R.id.contract_opera_refuse).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.refuse_reason)).setText("不同意");
        ShadowDialog.getLatestDialog().findViewById(R.id.refuse_reason_btn).performClick();
        // The default of true means the success extra has to be present and false.
        assertFalse(StandIns.started(other, SignResultActivity.class).getBooleanExtra("success", true));

        MainActivity sender = StandIns.logIn("13800000301", "pass1234");
        View refused = row(sender.findViewById(R.id.first_fragment_rv), "劳动合同");
        // The sender's home row shows the refused status.
        assertEquals(text(R.string.signed_refuse), ((TextView) refused.findViewById(R.id.contract_item_status)).getText().toString());
        refused.performClick();
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, StandIns.started(sender, ContractDetailActivity.class)).setup().get();
        RecyclerView signers = detail.findViewById(R.id.contract_detail_rv);
        StandIns.waitFor(() -> signers.getChildCount() == 2);
        // The sender's detail shows the refuser's row as refused, with the typed reason below.
        assertEquals(text(R.string.signed_refuse), ((TextView) signers.getChildAt(1).findViewById(R.id.contract_singer_status)).getText().toString());
        assertEquals("工资条款有误", ((TextView) signers.getChildAt(1).findViewById(R.id.contract_refuse_reason)).getText().toString());
    }

    @Test
    public void withdrawsFromTheDetailAndTheSigningScreens() throws Exception {
        StandIns.verifiedAccount("13800000401", "吴九", "pass1234");
        StandIns.verifiedAccount("13800000402", "郑十", "pass5678");
        StandIns.sendContract("13800000401", "pass1234", "合作协议", "13800000402", "郑十");
        StandIns.sendContract("13800000401", "pass1234", "借款合同", "13800000402", "郑十");
        MainActivity main = StandIns.logIn("13800000401", "pass1234");
        RecyclerView home = main.findViewById(R.id.first_fragment_rv);
        // Clicking the row itself, not its operation button, opens the detail rather than the
        // signing screen.
        row(home, "合作协议").performClick();
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, StandIns.started(main, ContractDetailActivity.class)).setup().get();
        // The menu is opened only after the detail's status shows, so its contract reply has
        // arrived.
        StandIns.waitFor(() -> ((TextView) detail.findViewById(R.id.contract_detail_status)).getText().length() > 0);
        menu(detail).findViewById(R.id.contract_opera_cancel).performClick();
        // Withdrawal finishes the detail asynchronously; the toast is checked after that.
        StandIns.waitFor(detail::isFinishing);
        assertEquals(text(R.string.contract_cancel_success), ShadowToast.getTextOfLatestToast());

        row(home, "借款合同").findViewById(R.id.contract_item_opera).performClick();
        ContractShowActivity screen = signingScreen(main);
        menu(screen).findViewById(R.id.contract_opera_cancel).performClick();
        StandIns.waitFor(screen::isFinishing);
        // each screen keeps its own toolbar, and a closed one hears no more seal events
        assertSame(detail.findViewById(R.id.toolbar_more), detail.moreIv);
        // lastScreen is the signing screen opened above; destroying it must unregister it from
        // EventBus.
        lastScreen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));

        // A query made as the receiver with "undo" must return both withdrawn contracts.
        ContractQueryEntity withdrawn = (ContractQueryEntity) StandIns.call(MainApi.contractQuery(token("13800000402", "pass5678"), "1", "6", "undo", "", "", "", "", ""));
        assertEquals(2, withdrawn.getData().getData().size());
    }
}
