/*
 * Runs one end-to-end contract launch against the servers from StandIns.start(). The launcher
 * switches to an enterprise identity, opens LaunchContractActivity, uploads a generated two-page
 * PDF, fills in the form, adds signers through AddSingerActivity, places boxes in
 * CreateContractPreviewActivity and launches. Each child screen is built from the intent its
 * parent started, and its result is handed back with receiveResult, because Robolectric does not
 * deliver it. The contract is then read through MainApi with each signer's own token to compare
 * deadline, signers and boxes. A last step checks that an ended session sends a newly opened
 * create screen to the login.
 */
package com.zentazo.elec.activity;

import static com.zentazo.StandIns.call;
import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.ContractDetailEntity;
import com.zentazo.common.entity.ContractImageEntity;
import com.zentazo.common.entity.ContractQueryEntity;
import com.zentazo.common.entity.CreateContractEntity;
import com.zentazo.common.entity.SwitchUserEntity;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.AddSignerAdapter;
import com.zentazo.elec.adapter.ContractPreviewAdapter;
import com.zentazo.elec.api.MainApi;
import com.zentazo.login.LoginApi;
import com.zentazo.login.SplashActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J9: acting for an enterprise, a user uploads a PDF, fills in the contract, adds an enterprise and a
 * person as signers, binds their boxes on the pages and launches it; the signing screen opens and each
 * signer finds the contract with the entered deadline, signers and boxes.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchContractActivityTest {
    /**
     * The same password serves all three accounts; direct LoginApi calls send its SHA-256 hex in
     * lower case.
     */
    private static final String PW = "pass1234";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws IOException {
        StandIns.start();
    }

    @Test
    public void enterpriseLaunchesAContractToAnEnterpriseAndAPerson() throws Exception {
        StandIns.verifiedAccount("13900000001", "赵六", PW);
        StandIns.register("13900000002", "钱七", PW);
        StandIns.register("13900000003", "孙八", PW);
        // The returned enterprise ids are kept: ours must become curEnter after the switch, and
        // theirs is the identity the enterprise signer switches to before reading the contract.
        String ours = StandIns.server.addEnterprise("13900000001", "星河科技有限公司");
        String theirs = StandIns.server.addEnterprise("13900000002", "远山贸易有限公司");
        MainActivity main = StandIns.logIn("13900000001", PW);
        // The personal token is captured first so the wait below can tell when the switch has
        // replaced it.
        String personToken = SharePreferenceUtil.getInstance(app).getValues("token");
        main.findViewById(R.id.rl3).performClick();
        main.findViewById(R.id.person_fragment_switch).performClick();
        // Idling the main looper lets the switch popup show before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 of the popup is expected to be the launcher's enterprise, as the curEnter check
        // below asserts.
        item((RecyclerView) popup().getContentView(), 1).performClick();
        // The switch is asynchronous, so the test polls until the stored token differs from the
        // personal one.
        waitFor(() -> !personToken.equals(SharePreferenceUtil.getInstance(app).getValues("token")));
        assertEquals(ours, SharePreferenceUtil.getInstance(app).getValues("curEnter"));

        main.findViewById(R.id.rl2).performClick();
        main.findViewById(R.id.first_fragment_create).performClick();
        LaunchContractActivity launch = Robolectric.buildActivity(LaunchContractActivity.class, started(main, LaunchContractActivity.class)).setup().get();
        // After the switch, the launcher field shows the enterprise name rather than the person.
        assertEquals("星河科技有限公司", text(launch, R.id.launch_launcher));
        // Pressing the toolbar action on an empty form gives the complete_contract_content toast
        // and launches nothing.
        launch.findViewById(R.id.toolbar_more_tv).performClick();
        assertEquals(app.getString(R.string.complete_contract_content), ShadowToast.getTextOfLatestToast());

        launch.findViewById(R.id.launch_upload).performClick();
        Intent picker = shadowOf(launch).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picker is answered with a file Uri to the PDF from pdf(), as a document picker would
        // return it.
        shadowOf(launch).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf())));
        // One image URL is expected per PDF page, and they arrive asynchronously, so the wait is
        // for exactly 2.
        waitFor(() -> launch.imageUrls.size() == 2);
        assertEquals("采购.pdf", text(launch, R.id.launch_upload_name));
        ((EditText) launch.findViewById(R.id.launch_file_theme)).setText("办公设备采购合同");
        ((EditText) launch.findViewById(R.id.launch_contract_no)).setText("CG-2031-07");
        launch.findViewById(R.id.launch_contract_type).performClick();
        item(((com.zentazo.elec.widget.ContractTypePop) popup()).recyclerView, 1).performClick();
        assertEquals("采购合同", text(launch, R.id.launch_contract_type));
        // DatePicker months start at 0: (2031, 0, 5) is 2031-01-05, the value each signer later
        // reads as the sign expiration time; (2033, 6, 9) is a July date.
        pickDate(launch, R.id.launch_out_date, 2031, 0, 5);
        pickDate(launch, R.id.launch_sign_out_date, 2033, 6, 9);

        addSigner(launch, false, "远山贸易有限公司", "钱七", "13900000002");
        // The ten-digit phone fails validation, so AddSingerActivity stays open and addSigner
        // hands no result back.
        AddSingerActivity wrong = addSigner(launch, true, "孙八", "1390000003");
        assertFalse(wrong.isFinishing());
        assertEquals(app.getString(R.string.input_correct_phone), ShadowToast.getTextOfLatestToast());
        addSigner(launch, true, "孙八", "13900000003");
        // Adding the same person twice only shows the exist_signer toast, so the list keeps three
        // rows.
        addSigner(launch, true, "孙八", "13900000003");
        assertEquals(app.getString(R.string.exist_signer), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((RecyclerView) launch.findViewById(R.id.launch_rv)).getAdapter().getItemCount());
        // a row's holder bound again to the next signer, as the list does after a change, leaves the first signer as it was
        AddSignerAdapter signers = (AddSignerAdapter) ((RecyclerView) launch.findViewById(R.id.launch_rv)).getAdapter();
        // A standalone holder is created outside the RecyclerView so one holder can be bound to
        // rows 1 and 2 in turn.
        AddSignerAdapter.AddSignerViewHolder holder = signers.onCreateViewHolder(launch.findViewById(R.id.launch_rv), 0);
        signers.bindViewHolder(holder, 1);
        signers.bindViewHolder(holder, 2);
        // Row 1 must still hold the enterprise operator and phone entered first, joined by a
        // space.
        assertEquals("钱七 13900000002", signers.getSingers().get(1).getOperator() + " " + signers.getSingers().get(1).getSignerTel());

        launch.findViewById(R.id.launch_bind_sign).performClick();
        // The bind screen's intent is kept so its result can be handed back after it closes.
        Intent bindIntent = started(launch, CreateContractPreviewActivity.class);
        CreateContractPreviewActivity bind = Robolectric.buildActivity(CreateContractPreviewActivity.class, bindIntent).setup().get();
        // Idling lets the page images load before boxes are placed.
        shadowOf(Looper.getMainLooper()).idle();
        // A box is placed by choosing its kind, tapping a page, then choosing its signer from
        // popup row 1 or 2; the last box is placed with signTv on page 0.
        bind.enterSignTv.performClick();
        tap(bind, 0, 100, 120);
        bind.nameTv.performClick();
        item(((com.zentazo.elec.widget.ContractTypePop) popup()).recyclerView, 1).performClick();
        bind.enterSignTv.performClick();
        tap(bind, 1, 150, 60);
        bind.nameTv.performClick();
        item(((com.zentazo.elec.widget.ContractTypePop) popup()).recyclerView, 2).performClick();
        bind.signTv.performClick();
        tap(bind, 0, 200, 300);
        // The seal list is copied so the checks below compare against the boxes as placed here.
        List<CreateContractEntity.TemplateSignerPolicyListDTO> boxes = new ArrayList<>(bind.previewAdapter.getSealList());
        // a page's holder bound again to the other page shows only that page's box
        ContractPreviewAdapter.PreviewViewHolder page = bind.previewAdapter.onCreateViewHolder(bind.recyclerView, 0);
        bind.previewAdapter.bindViewHolder(page, 0);
        bind.previewAdapter.bindViewHolder(page, 1);
        // Any box left over from page 0 after rebinding would push the count above 2.
        assertEquals(2, page.container.getChildCount());
        bind.findViewById(R.id.toolbar_more_tv).performClick();
        // Only the bind screen's result code and intent reach the launch screen, as a real finish
        // would.
        shadowOf(launch).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());

        // a theme emptied with its clear button: the server's reason shows and the screen stays
        launch.findViewById(R.id.launch_file_theme_clear).performClick();
        launch.findViewById(R.id.launch_to_sign).performClick();
        // The reason arrives from the server, so the test waits for the toast instead of checking
        // at once.
        waitFor(() -> ShadowToast.showedToast("请输入合同主题"));
        // and so does one erased with the keyboard
        EditText theme = launch.findViewById(R.id.launch_file_theme);
        theme.setText("设");
        // Typing then erasing goes through the text-change path rather than the clear button.
        theme.setText("");
        // Toasts are reset so the wait below cannot pass on the toast already shown.
        ShadowToast.reset();
        launch.findViewById(R.id.launch_to_sign).performClick();
        waitFor(() -> ShadowToast.showedToast("请输入合同主题"));
        theme.setText("办公设备采购合同");
        launch.findViewById(R.id.launch_to_sign).performClick();
        Intent signing = started(launch, ContractShowActivity.class);
        assertEquals("办公设备采购合同", signing.getStringExtra("contractName"));
        // A newly launched contract opens the signing screen with status "0".
        assertEquals("0", signing.getStringExtra("contractStatus"));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.contract_info_failed)));

        String id = signing.getStringExtra("contractId");
        String qian = call(LoginApi.login("13900000002", Sha256Utils.getSHA256(PW).toLowerCase())).getData().getToken();
        // The enterprise signer switches to theirs, so the query runs as that enterprise rather
        // than as the person.
        qian = ((SwitchUserEntity) call(MainApi.switchUser(qian, theirs, "13900000002"))).getData().getToken();
        String sun = call(LoginApi.login("13900000003", Sha256Utils.getSHA256(PW).toLowerCase())).getData().getToken();
        // Each row holds a signer's token, the index of that signer's box in boxes, and the box
        // type the server should report.
        String[][] seen = {{qian, "1", "3"}, {sun, "2", "1"}};
        for (String[] signer : seen) {
            // Each signer is expected to see this contract as the first row of the "signByMe"
            // list.
            ContractQueryEntity.DataDTO.ContractList row = ((ContractQueryEntity) call(MainApi.contractQuery(signer[0], "1", "6", "signByMe", "", "", "", "", ""))).getData().getData().get(0);
            assertEquals(id, row.getId());
            assertEquals("2031-01-05", row.getSignExpirationTime());
            ContractDetailEntity.DataDTO detail = ((ContractDetailEntity) call(MainApi.contractDetail(signer[0], id))).getData();
            // signers() begins each entry with a space, so it joins the type directly; enterprise
            // signers read enterprise/name and persons read name alone.
            assertEquals("CG-2031-07 采购合同 星河科技有限公司/赵六 远山贸易有限公司/钱七 孙八", detail.getContractNo() + " " + detail.getType() + signers(detail));
            ContractImageEntity.DataDTO.SealListDTO box = ((ContractImageEntity) call(MainApi.contractRead(signer[0], id))).getData().getSealList().get(0);
            CreateContractEntity.TemplateSignerPolicyListDTO placed = boxes.get(Integer.parseInt(signer[1]));
            // Pages in the seal list count from 0 and the server's from 1: a placed page of "1"
            // must come back as 2.
            assertEquals(Integer.parseInt(placed.getPage()) + 1 + " " + signer[2], box.getPage() + " " + box.getType());
            // Positions are doubles, so they are compared within 1e-6.
            assertEquals(placed.getPositionX(), box.getSeal_x(), 1e-6);
            assertEquals(placed.getPositionY(), box.getSeal_y(), 1e-6);
        }

        // the enterprise session ends elsewhere: the next create screen's reply opens the login and closes that screen
        call(MainApi.switchUser(call(LoginApi.login("13900000001", Sha256Utils.getSHA256(PW).toLowerCase())).getData().getToken(), ours, "13900000001"));
        main.findViewById(R.id.first_fragment_create).performClick();
        LaunchContractActivity late = Robolectric.buildActivity(LaunchContractActivity.class, started(main, LaunchContractActivity.class)).setup().get();
        // The reply to the late create screen starts SplashActivity and finishes that screen,
        // which the assertion checks.
        started(late, SplashActivity.class);
        assertTrue(late.isFinishing());
    }

    private static String signers(ContractDetailEntity.DataDTO detail) {
        StringBuilder names = new StringBuilder();
        for (ContractDetailEntity.DataDTO.ContractSignaturePojosDTO pojo : detail.getContractSignaturePojos()) {
            // A null enterprise name adds nothing, so a person signer appears as a space followed
            // by the name.
            names.append(' ').append(pojo.getEnterpriseName() == null ? "" : pojo.getEnterpriseName() + "/").append(pojo.getUser().getIdentityName());
        }
        return names.toString();
    }

    private PopupWindow popup() {
        // This is the latest popup shown anywhere in the app, so callers read it right after the
        // click that opens it.
        return shadowOf(app).getLatestPopupWindow();
    }

    private static View item(RecyclerView list, int position) {
        // Idling first lays out the list; before layout findViewHolderForAdapterPosition returns
        // null and itemView would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static File pdf() throws IOException {
        // The file lives in the app's files directory, and each call overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "采购.pdf");
        // try-with-resources closes the PDFBox document after two blank pages are saved.
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.addPage(new PDPage());
            doc.save(file);
        }
        return file;
    }

    private static void pickDate(LaunchContractActivity launch, int button, int year, int month, int day) {
        launch.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month counts from 0, as in DatePicker.updateDate.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Fills in AddSingerActivity and, when it closes, hands its result back. */
    private static AddSingerActivity addSigner(LaunchContractActivity launch, boolean person, String... fields) throws Exception {
        launch.findViewById(person ? R.id.launch_add_person : R.id.launch_add_enter).performClick();
        Intent intent = started(launch, AddSingerActivity.class);
        AddSingerActivity add = Robolectric.buildActivity(AddSingerActivity.class, intent).setup().get();
        // fields must follow this order: name then phone for a person, and enterprise name,
        // operator, phone for an enterprise.
        EditText[] inputs = person ? new EditText[]{add.personName, add.personPhone} : new EditText[]{add.enterName, add.enterOperator, add.enterPhone};
        for (int i = 0; i < inputs.length; i++) {
            inputs[i].setText(fields[i]);
        }
        add.sureButton.performClick();
        // A form that fails validation keeps the screen open, and then no result is passed back.
        if (add.isFinishing()) {
            shadowOf(launch).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        }
        return add;
    }

    /** A finger lifted at (x, y) on a page of the bind screen, scrolled into view. */
    private static void tap(CreateContractPreviewActivity bind, int page, float x, float y) {
        bind.recyclerView.scrollToPosition(page);
        // The scroll is given 100 ms of looper time so the page's holder exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View image = bind.recyclerView.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.contract_preview_iv);
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and position, so the image sees a tap at (x, y) in its own
        // coordinates.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
