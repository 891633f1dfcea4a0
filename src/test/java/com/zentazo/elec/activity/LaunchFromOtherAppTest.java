/*
 * Checks that a PDF handed over by another app with ACTION_VIEW opens LaunchContractActivity with
 * the file already loaded. It covers both a live session and one ended by a login elsewhere. In
 * the second case the screen starts SplashActivity and finishes, and after logging in again, main
 * starts a launch screen that loads the waiting file. The second account's "signByMe" list is then
 * expected to show both contracts, the later one first.
 */
package com.zentazo.elec.activity;

import static com.zentazo.StandIns.call;
import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zentazo.StandIns;
import com.zentazo.common.entity.ContractQueryEntity;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.R;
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

import java.io.File;
import java.io.IOException;

/**
 * J10: a PDF opened in another app starts a contract; when the session has ended, the file waits for
 * the login that this forces and the contract is then started from it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFromOtherAppTest {
    private static final String PW = "pass1234";

    @BeforeClass
    public static void servers() throws IOException {
        StandIns.start();
    }

    @Test
    public void aPdfFromAnotherAppStartsAContractAlsoAfterTheForcedLogin() throws Exception {
        StandIns.verifiedAccount("13900000011", "郑一", PW);
        StandIns.register("13900000012", "冯二", PW);
        MainActivity main = StandIns.logIn("13900000011", PW);
        // main is stopped, as it would be with the other app in front.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);

        LaunchContractActivity launch = open("租赁协议.pdf", 3);
        assertEquals("租赁协议.pdf", String.valueOf(((TextView) launch.findViewById(R.id.launch_upload_name)).getText()));
        // The theme is filled from the file name without its .pdf ending.
        assertEquals("租赁协议", String.valueOf(((EditText) launch.findViewById(R.id.launch_file_theme)).getText()));
        launchTo(launch, "租赁协议");

        // the account logs in on another device, which ends this session
        call(LoginApi.login("13900000011", Sha256Utils.getSHA256(PW).toLowerCase()));
        LaunchContractActivity expired = open("销售合同.pdf", 2);
        // With the session ended, the screen opened for the file goes to the login.
        started(expired, SplashActivity.class);
        waitFor(expired::isFinishing);
        MainActivity again = StandIns.logIn("13900000011", PW);
        // The new launch screen comes from the freshly logged-in main, with no file passed in
        // again by the test.
        LaunchContractActivity resumed = Robolectric.buildActivity(LaunchContractActivity.class, started(again, LaunchContractActivity.class)).setup().get();
        // Two images, one per page of the second file, show that it was kept through the login.
        waitFor(() -> resumed.imageUrls.size() == 2);
        launchTo(resumed, "销售合同");

        String token = call(LoginApi.login("13900000012", Sha256Utils.getSHA256(PW).toLowerCase())).getData().getToken();
        ContractQueryEntity.DataDTO list = ((ContractQueryEntity) call(MainApi.contractQuery(token, "1", "6", "signByMe", "", "", "", "", ""))).getData();
        // The later contract is expected in row 0 and the earlier one in row 1.
        assertEquals("销售合同 租赁协议", list.getData().get(0).getContractName() + " " + list.getData().get(1).getContractName());
    }

    /** Another app hands the PDF over with ACTION_VIEW and a file Uri. */
    private static LaunchContractActivity open(String name, int pages) throws Exception {
        // Saving to external storage and passing a file Uri mirrors how another app would share
        // the document.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                doc.addPage(new PDPage());
            }
            doc.save(file);
        }
        LaunchContractActivity launch = Robolectric.buildActivity(LaunchContractActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf")).setup().get();
        // Waiting for either condition keeps an ended session from blocking until the page images
        // arrive.
        waitFor(() -> launch.imageUrls.size() == pages || launch.isFinishing());
        return launch;
    }

    /** Adds the other party as signer and launches: the signing screen opens. */
    private static void launchTo(LaunchContractActivity launch, String name) throws Exception {
        launch.findViewById(R.id.launch_add_person).performClick();
        Intent intent = started(launch, AddSingerActivity.class);
        AddSingerActivity add = Robolectric.buildActivity(AddSingerActivity.class, intent).setup().get();
        add.personName.setText("冯二");
        add.personPhone.setText("13900000012");
        add.sureButton.performClick();
        // The entered name and phone are valid, so the result is handed back without checking
        // whether the screen finished.
        shadowOf(launch).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        launch.findViewById(R.id.launch_to_sign).performClick();
        // The contract name must equal the theme taken from the file name.
        assertEquals(name, started(launch, ContractShowActivity.class).getStringExtra("contractName"));
    }
}
