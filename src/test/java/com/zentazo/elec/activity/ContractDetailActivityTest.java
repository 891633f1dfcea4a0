/*
 * Seeds two verified accounts and three contracts between them: one signed by both, one refused by
 * ME through the API, and one that ME sent and is still being signed. ME is then logged in. open
 * picks a home-list row by name and builds the detail it starts, waiting for the reply; more
 * clicks the toolbar and waits for a new popup window. The test walks the finished contract's
 * downloads and preview, the refused contract's reason, the sender's withdrawal, and a detail
 * whose session has ended.
 */
package com.zentazo.elec.activity;

import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.ContractDetailEntity;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.R;
import com.zentazo.elec.api.MainApi;
import com.zentazo.login.LoginApi;
import com.zentazo.login.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** J3: a contract's detail, its downloads once finished, and the "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class ContractDetailActivityTest {
    /**
     * ME receives two of the contracts and sends the third, so the home list holds three rows.
     */
    private static final String ME = "13900000041", OTHER = "13900000042";

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the detail of the home tab's row with that name, once its reply is shown. */
    private static ContractDetailActivity open(MainActivity main, String name) throws InterruptedException {
        RecyclerView rows = main.findViewById(R.id.first_fragment_rv);
        // Rows are read only once all three contracts are listed.
        waitFor(() -> rows.getChildCount() == 3);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row with the name is clicked; the names are distinct here, so only one row
            // matches.
            if (name.equals(text(rows.getChildAt(i), R.id.contract_item_name))) {
                rows.getChildAt(i).performClick();
            }
        }
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, started(main, ContractDetailActivity.class)).setup().get();
        // The detail has its reply once the id field shows the contract's name.
        waitFor(() -> name.equals(text(detail.getWindow().getDecorView(), R.id.contract_detail_id)));
        return detail;
    }

    private static PopupWindow more(ContractDetailActivity detail) throws InterruptedException {
        PopupWindow before = shadowOf(detail.getApplication()).getLatestPopupWindow();
        detail.findViewById(R.id.toolbar_more).performClick();
        // The latest popup is compared by identity, so a menu left from an earlier call is not
        // taken for the new one.
        waitFor(() -> shadowOf(detail.getApplication()).getLatestPopupWindow() != before);
        return shadowOf(detail.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void detailDownloadsAndMoreMenu() throws Exception {
        StandIns.verifiedAccount(ME, "张三", "Passw0rd1");
        StandIns.verifiedAccount(OTHER, "李四", "Passw0rd2");
        String done = StandIns.sendContract(OTHER, "Passw0rd2", "租房合同", ME, "张三");
        String refused = StandIns.sendContract(OTHER, "Passw0rd2", "借款合同", ME, "张三");
        String mine = StandIns.sendContract(ME, "Passw0rd1", "采购合同", OTHER, "李四");
        StandIns.sign(OTHER, "Passw0rd2", done);
        StandIns.sign(ME, "Passw0rd1", done);
        // This API login comes before the app's login below, so the app's session is the newer
        // one. It stays valid until the outside login near the end.
        StandIns.call(MainApi.refuseSign(StandIns.call(LoginApi.login(ME, Sha256Utils.getSHA256("Passw0rd1").toLowerCase())).getData().getToken(), refused, "金额有误"));
        MainActivity main = StandIns.logIn(ME, "Passw0rd1");

        ContractDetailActivity detail = open(main, "租房合同");
        assertEquals("签署完成", text(detail.getWindow().getDecorView(), R.id.contract_detail_status));
        assertEquals("李四", text(detail.getWindow().getDecorView(), R.id.contract_detail_sender));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.contract_detail_series).startsWith("HT"));
        RecyclerView signers = detail.findViewById(R.id.contract_detail_rv);
        waitFor(() -> signers.getChildCount() == 2);
        // The first signer row is the sender, shown as done.
        assertEquals("李四 已完成", text(signers.getChildAt(0), R.id.contract_signer_name) + " " + text(signers.getChildAt(0), R.id.contract_singer_status));
        // the evidence first: the app asks for storage, and the grant downloads it; then the contract itself
        detail.findViewById(R.id.contract_down_iden).performClick();
        // The click records a storage request. Granting it and replaying the result, 0 being
        // PERMISSION_GRANTED, starts the evidence download.
        ShadowActivity.PermissionsRequest ask = shadowOf(detail).getLastRequestedPermission();
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
        waitFor(() -> "签署证明下载完成".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.contract_detail_down).performClick();
        waitFor(() -> "合同下载完成".equals(ShadowToast.getTextOfLatestToast()));
        File folder = detail.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // ISO-8859-1 maps each byte to one character, so this reads the file's first four bytes as
        // the PDF header.
        assertTrue(new String(Files.readAllBytes(new File(folder, "租房合同.pdf").toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertTrue(new String(Files.readAllBytes(new File(folder, "租房合同证明.pdf").toPath()), "ISO-8859-1").startsWith("%PDF"));
        PopupWindow menu = more(detail);
        // A finished contract offers no withdrawal.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.contract_opera_cancel).getVisibility());
        menu.getContentView().findViewById(R.id.contract_opera_detail).performClick();
        Intent preview = started(detail, ContractShowActivity.class);
        // The preview gets the contract id and status "1" as extras.
        assertEquals(done + " 1", preview.getStringExtra("contractId") + " " + preview.getStringExtra("contractStatus"));

        ContractDetailActivity refusal = open(main, "借款合同");
        assertEquals("签署失败", text(refusal.getWindow().getDecorView(), R.id.contract_detail_status));
        // A refused contract shows no bottom actions.
        assertEquals(View.GONE, refusal.findViewById(R.id.contract_detail_bottom).getVisibility());
        RecyclerView refusers = refusal.findViewById(R.id.contract_detail_rv);
        waitFor(() -> refusers.getChildCount() == 2);
        // The second signer row, the refuser, shows the reason given through the API.
        assertTrue(refusers.getChildAt(1).findViewById(R.id.contract_refuse_reason).isShown());
        assertEquals("张三 已拒签 金额有误", text(refusers.getChildAt(1), R.id.contract_signer_name) + " "
                + text(refusers.getChildAt(1), R.id.contract_singer_status) + " " + text(refusers.getChildAt(1), R.id.contract_refuse_reason));

        // the sender may withdraw a contract still being signed
        ContractDetailActivity sent = open(main, "采购合同");
        assertEquals("签署中", text(sent.getWindow().getDecorView(), R.id.contract_detail_status));
        more(sent).getContentView().findViewById(R.id.contract_opera_cancel).performClick();
        waitFor(() -> "合同已撤销".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent.isFinishing());
        String token = SharePreferenceUtil.getInstance(sent).getValues("token");
        // The server now reports status "5" for the withdrawn contract; the token is the app's
        // own, read from its preferences.
        assertEquals("5", ((ContractDetailEntity) StandIns.call(MainApi.contractDetail(token, mine))).getData().getStatus());

        // the session ends elsewhere: the next detail's reply opens the login and closes that detail
        StandIns.call(LoginApi.login(ME, Sha256Utils.getSHA256("Passw0rd1").toLowerCase()));
        ((RecyclerView) main.findViewById(R.id.first_fragment_rv)).getChildAt(0).performClick();
        // Any row will do, because the detail it opens sends its first request with the ended
        // session.
        ContractDetailActivity late = Robolectric.buildActivity(ContractDetailActivity.class, started(main, ContractDetailActivity.class)).setup().get();
        // started fetches the SplashActivity intent; the detail must then be finishing.
        started(late, SplashActivity.class);
        assertTrue(late.isFinishing());
    }
}
