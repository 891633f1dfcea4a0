/*
 * Each test logs in a StandIns account, opens MySignActivity from the person tab and works on its
 * SignFragment tabs and its toolbar menu. That menu opens GenerateSignActivity or
 * GenerateSealActivity. Results are checked on screen and also directly through
 * MainApi.getSignInfo, type "1" for signatures and "2" for seals. Robolectric neither starts the
 * screens the app launches nor runs posted work by itself. So the helpers build each started
 * screen from its intent, idle the main looper after clicks and tab switches, and wait for
 * background loads. Touch input is made up of MotionEvent strokes, both for drawing on the pad and
 * for pulling lists to refresh.
 */
package com.zentazo.elec.activity;

import static com.zentazo.StandIns.call;
import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.SignInfo;
import com.zentazo.common.utils.ImageUtils;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.R;
import com.zentazo.elec.api.MainApi;
import com.zentazo.elec.fragment.SignFragment;
import com.zentazo.login.LoginApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** My signatures and seals (J11), drawing a signature (J12) and making a text seal (J13), from the person tab. */
@RunWith(RobolectricTestRunner.class)
public class MySignActivityTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void managesSignaturesAndSealsAsPersonAndEnterprise() throws Exception {
        StandIns.verifiedAccount("13700000011", "李四", "pass1234");
        StandIns.server.addEnterprise("13700000011", "四方科技有限公司");
        MainActivity main = StandIns.logIn("13700000011", "pass1234");
        // A blank 4 by 4 bitmap is encoded with an image/png;base64, prefix and uploaded three
        // times, so the list has three rows.
        String png = "image/png;base64," + ImageUtils.bitmapToBase64(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            call(MainApi.uploadSign(token(), "1", "个人签名", "image/png", 4, 4, png));
        }
        MySignActivity my = openMySign(main);
        SignFragment signs = tab(my, 0);
        // rows holds the adapter's own list object. Later checks read it live, and the refresh
        // below is detected when the adapter holds a different object.
        List<SignInfo.DataDTO> rows = signs.listAdapter.getDatas();
        assertEquals(3, rows.size());
        // Row 0's delete button is hidden here. The steps below show it can be used once row 1 has
        // become the default.
        assertEquals(View.GONE, row(signs, 0).findViewById(R.id.sign_delete).getVisibility());

        // Tapping the second row makes it the default.
        String second = rows.get(1).getId();
        row(signs, 1).performClick();
        // The wait is on the row objects, because they change only after the server has answered
        // the tap.
        waitFor(() -> rows.get(1).getDefault() && !rows.get(0).getDefault());
        assertEquals(second, serverDefault("1"));

        // The first row can now be deleted: the dialog's cancel keeps it, its confirm deletes it.
        row(signs, 0).findViewById(R.id.sign_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(my.getString(R.string.sure_delete), ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        dialog.findViewById(R.id.common_dialog_nav).performClick();
        // Cancel leaves all three rows in the list.
        assertEquals(3, rows.size());
        row(signs, 0).findViewById(R.id.sign_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_pos).performClick();
        // Confirm removes the row from the same list object, and the server then has two
        // signatures.
        waitFor(() -> rows.size() == 2);
        assertEquals(2, ((SignInfo) call(MainApi.getSignInfo(token(), "1"))).getData().size());
        pullToRefresh(signs);
        // A refresh replaces the list object, so comparing references shows the reload has
        // finished.
        waitFor(() -> signs.listAdapter.getDatas() != rows);
        assertEquals(second, signs.listAdapter.getDatas().get(0).getId());
        assertTrue(signs.listAdapter.getDatas().get(0).getDefault());
        // The screen is finished so the next openMySign builds a new one under the enterprise
        // identity.
        my.finish();

        // As the enterprise: the second tab lists the enterprise's seal, which can't be deleted, and only signatures can be added.
        main.findViewById(R.id.person_fragment_switch).performClick();
        // The identity switcher's popup content is a RecyclerView. Idling lays out its rows before
        // row 1 is clicked to pick the enterprise.
        RecyclerView identities = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        identities.getChildAt(1).performClick();
        // The switch label shows the enterprise name once the identity has changed.
        waitFor(() -> ((TextView) main.findViewById(R.id.person_fragment_switch)).getText().toString().equals("四方科技有限公司"));
        MySignActivity ent = openMySign(main);
        // Under the enterprise, the second tab's title is the enterprise stamp string.
        assertEquals(ent.getString(R.string.enter_auth_stamp), ent.tabLayout.getTabAt(1).getText().toString());
        SignFragment seals = tab(ent, 1);
        waitFor(() -> seals.listAdapter != null && seals.recyclerView.getChildCount() == 1);
        assertTrue(seals.listAdapter.getDatas().get(0).getDefault());
        assertEquals(View.GONE, row(seals, 0).findViewById(R.id.sign_delete).getVisibility());
        ent.findViewById(R.id.toolbar_more).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // contract_opera_detail opens the seal maker and contract_opera_refuse the signature pad,
        // as fromMenu shows. Only the pad's item stays visible.
        assertEquals(View.GONE, menu.findViewById(R.id.contract_opera_detail).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.contract_opera_refuse).getVisibility());
    }

    @Test
    public void drawsASignatureWhichIsUploadedAndListed() throws Exception {
        StandIns.verifiedAccount("13700000012", "王五", "pass1234");
        MySignActivity my = openMySign(StandIns.logIn("13700000012", "pass1234"));
        // The pad is opened through the contract_opera_refuse item.
        GenerateSignActivity pad = (GenerateSignActivity) fromMenu(my, R.id.contract_opera_refuse, GenerateSignActivity.class);
        View gesture = pad.findViewById(R.id.gesture_sign);

        // An empty pad, and one drawn on then cleared, are refused.
        pad.findViewById(R.id.generate_sign_complete).performClick();
        assertEquals(pad.getString(R.string.sign_name_first), ShadowToast.getTextOfLatestToast());
        // One stroke through three points. The clear button below must throw it away.
        draw(gesture, 40, 60, 120, 200, 200, 80);
        pad.findViewById(R.id.generate_sign_clear).performClick();
        // The toast is reset, so the check below cannot pass on the earlier toast.
        ShadowToast.reset();
        pad.findViewById(R.id.generate_sign_complete).performClick();
        assertEquals(pad.getString(R.string.sign_name_first), ShadowToast.getTextOfLatestToast());

        draw(gesture, 40, 60, 120, 200, 200, 80);
        draw(gesture, 60, 250, 250, 250);
        pad.findViewById(R.id.generate_sign_complete).performClick();
        waitFor(pad::isFinishing);
        assertEquals(pad.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        // The server's only signature for this new account is the one just drawn.
        Bitmap image = decode(((SignInfo) call(MainApi.getSignInfo(token(), "1"))).getData().get(0));
        // The uploaded image is a quarter of the pad's width, rounded. For example, a 400 px pad
        // gives a 100 px image.
        assertEquals(Math.round(gesture.getWidth() * 0.25f), image.getWidth());

        SignFragment signs = tab(my, 0);
        // The tab loaded before the upload and still shows empty. Only a pull to refresh brings
        // the new row in.
        assertEquals(View.VISIBLE, signs.emptyView.getVisibility());
        pullToRefresh(signs);
        waitFor(() -> signs.listAdapter != null && signs.recyclerView.getChildCount() == 1);
        assertEquals(View.GONE, signs.emptyView.getVisibility());
    }

    @Test
    public void makesATextSealInTheChosenFontAndSize() throws Exception {
        StandIns.verifiedAccount("13700000013", "张三丰", "pass1234");
        MySignActivity my = openMySign(StandIns.logIn("13700000013", "pass1234"));
        GenerateSealActivity seal = (GenerateSealActivity) fromMenu(my, R.id.contract_opera_detail, GenerateSealActivity.class);
        // A three-character name is laid out as its first two characters, then the third followed
        // by 印.
        assertEquals("张三", ((TextView) seal.findViewById(R.id.rectagle_sign_tv1)).getText().toString());
        assertEquals("丰印", ((TextView) seal.findViewById(R.id.rectagle_sign_tv2)).getText().toString());

        // A one-character name is refused.
        seal.sealNameEdit.setText("张");
        seal.saveBtn.performClick();
        assertEquals(seal.getString(R.string.generate_seal_pls), ShadowToast.getTextOfLatestToast());
        // A name typed with spaces around it is laid out without them when the seal is resized.
        seal.sealNameEdit.setText(" 周明 ");
        // The seek bar is moved so the seal is laid out again with the trimmed name. Two
        // characters then take 之印 to make four.
        seal.sizeSeekBar.setProgress(71);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("周明之印", ((TextView) seal.findViewById(R.id.rectagle_sign_tv1)).getText() + "" + ((TextView) seal.findViewById(R.id.rectagle_sign_tv2)).getText());
        // Going back to 70 makes that value the base for the width measured below.
        seal.sizeSeekBar.setProgress(70);
        seal.sealNameEdit.setText("周明远");

        seal.fontTv.performClick();
        PopupWindow fonts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = fonts.getContentView().findViewById(R.id.font_select_rv);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 of the font list chooses Song, which the seal view records as text type 1. The
        // popup closes on the choice.
        list.getChildAt(1).performClick();
        assertFalse(fonts.isShowing());
        assertEquals(seal.getString(R.string.song), seal.fontTv.getText().toString());
        assertEquals(1, seal.sealView.getTextType());
        int width = seal.sealView.getWidth();
        // The seek bar goes in steps of 2 up to 90, with an idle after each so every size change
        // is laid out.
        for (int progress = 72; progress <= 90; progress += 2) {
            seal.sizeSeekBar.setProgress(progress);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The width grows in proportion to the progress, measured from 70. For example, 350 px at
        // 70 becomes (int) (350 × 90 / 70.0f) = 450 px at 90.
        assertEquals((int) (width * 90 / 70.0f), seal.sealView.getWidth());

        seal.saveBtn.performClick();
        waitFor(seal::isFinishing);
        assertEquals(seal.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        // The saved image was drawn with the typed name.
        assertEquals("周明", ((TextView) seal.findViewById(R.id.rectagle_sign_tv1)).getText().toString());
        assertEquals("远印", ((TextView) seal.findViewById(R.id.rectagle_sign_tv2)).getText().toString());
        Bitmap image = decode(((SignInfo) call(MainApi.getSignInfo(token(), "2"))).getData().get(0));
        // The saved seal image has the seal view's size in pixels.
        assertEquals(seal.sealView.getWidth(), image.getWidth());
        assertEquals(seal.sealView.getHeight(), image.getHeight());

        SignFragment seals = tab(my, 1);
        pullToRefresh(seals);
        waitFor(() -> seals.listAdapter != null && seals.recyclerView.getChildCount() == 1);

        // turning the phone makes the screen again: its seal tab still lists the seal
        my.recreate();
        // recreate makes a new instance. A local captured by the lambda must be effectively final,
        // so a one-element array holds the result.
        MySignActivity[] again = new MySignActivity[1];
        waitFor(() -> {
            // The resumed activities are searched for a MySignActivity other than the old one.
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                again[0] = a instanceof MySignActivity && a != my ? (MySignActivity) a : again[0];
            }
            return again[0] != null;
        });
        SignFragment restored = tab(again[0], 1);
        waitFor(() -> restored.listAdapter != null && restored.recyclerView.getChildCount() == 1);
    }

    @Test
    public void anUnverifiedPersonIsAskedToVerifyBeforeMakingASeal() throws Exception {
        StandIns.register("13700000014", "赵六", "pass1234");
        MySignActivity my = openMySign(StandIns.logInUnverified("13700000014", "pass1234"));
        GenerateSealActivity seal = (GenerateSealActivity) fromMenu(my, R.id.contract_opera_detail, GenerateSealActivity.class);
        seal.saveBtn.performClick();
        // The refusal comes before any upload, so the server lists no seal for the account.
        assertEquals(seal.getString(R.string.complete_auth_first), ShadowToast.getTextOfLatestToast());
        assertFalse(seal.isFinishing());
        assertEquals(0, ((SignInfo) call(MainApi.getSignInfo(token(), "2"))).getData().size());
    }

    @Test
    public void anExpiredSessionSavesNoSignatureOrSealAndSaysSo() throws Exception {
        StandIns.verifiedAccount("13700000015", "冯十", "pass1234");
        MySignActivity my = openMySign(StandIns.logIn("13700000015", "pass1234"));
        GenerateSignActivity pad = (GenerateSignActivity) fromMenu(my, R.id.contract_opera_refuse, GenerateSignActivity.class);
        // Both screens are built before the session ends, so only their save actions use the token
        // that has expired.
        GenerateSealActivity seal = (GenerateSealActivity) fromMenu(my, R.id.contract_opera_detail, GenerateSealActivity.class);
        // the account logs in elsewhere, which ends this session
        call(LoginApi.login("13700000015", Sha256Utils.getSHA256("pass1234").toLowerCase()));
        draw(pad.findViewById(R.id.gesture_sign), 40, 60, 120, 200, 200, 80);
        pad.findViewById(R.id.generate_sign_complete).performClick();
        // Even when the upload fails the pad closes, showing upload_failed instead of
        // upload_success.
        waitFor(pad::isFinishing);
        assertEquals(pad.getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());
        seal.saveBtn.performClick();
        waitFor(seal::isFinishing);
        assertEquals(seal.getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());
    }

    private static String token() {
        // This is the token the last login stored in shared preferences, so direct server calls
        // act as the logged-in user.
        return SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getValues("token");
    }

    /** The id of the server's default signature ("1") or personal seal ("2"). */
    private static String serverDefault(String type) throws InterruptedException {
        // Returns the id of the first default item. It returns null when no item is the default.
        for (SignInfo.DataDTO item : ((SignInfo) call(MainApi.getSignInfo(token(), type))).getData()) {
            if (item.getDefault()) {
                return item.getId();
            }
        }
        return null;
    }

    /** The person tab's "my signatures" row, and the screen it opens once its first list is there. */
    private static MySignActivity openMySign(MainActivity main) throws InterruptedException {
        // rl3 is the person tab. The idle lets its fragment view exist before the sign row is
        // clicked.
        main.findViewById(R.id.rl3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.person_fragment_sign).performClick();
        // visible() attaches the window, so views get real sizes.
        MySignActivity my = Robolectric.buildActivity(MySignActivity.class, started(main, MySignActivity.class)).setup().visible().get();
        SignFragment signs = tab(my, 0);
        // The first load has ended either way: with data the adapter is set, and with none the
        // empty view shows.
        waitFor(() -> signs.listAdapter != null || signs.emptyView.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return my;
    }

    private static SignFragment tab(MySignActivity my, int index) {
        my.tabLayout.getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is taken from the manager's list at the tab's index, so it counts on
        // fragments being listed in tab order.
        return (SignFragment) my.getSupportFragmentManager().getFragments().get(index);
    }

    private static View row(SignFragment list, int index) {
        // Idling first finishes pending layout, so the child at the index exists.
        shadowOf(Looper.getMainLooper()).idle();
        return list.recyclerView.getChildAt(index);
    }

    /**
     * The toolbar menu's item and the screen it opens, shown. Robolectric lays the window out but draws no
     * frame, so the frame's draw notification (which the screens wait for to take their sizes) is sent here.
     */
    private static Activity fromMenu(MySignActivity my, int item, Class<? extends Activity> screen) throws InterruptedException {
        my.findViewById(R.id.toolbar_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        Activity next = Robolectric.buildActivity(screen, started(my, screen)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        next.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        return next;
    }

    /** One stroke through the points (x, y pairs): down, moves, up. */
    private static void draw(View view, float... points) {
        long t = SystemClock.uptimeMillis();
        // last is the index of the final x. For draw(v, 40, 60, 120, 200, 200, 80): down at (40,
        // 60), moves at (120, 200) and (200, 80), and up at (200, 80), at times t+20, t+40 and
        // t+60.
        int last = points.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i <= last; i += 2) {
            // Event times rise by 10 ms for each coordinate index, so the moves arrive in order.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length * 10, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
    }

    /** Pulls the list down, starting slowly, and lets go, as a person refreshes it. */
    private static void pullToRefresh(SignFragment list) {
        // From y 100 the finger moves 10 and 20 px, then 70 and 100 px, to y 400, a slow start
        // before the drag. The one-second idle lets the refresh begin.
        draw(list.refreshLayout, 150, 100, 150, 110, 150, 130, 150, 200, 150, 300, 150, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Bitmap decode(SignInfo.DataDTO item) {
        // The base64 data is the part after the first comma of the stored string.
        byte[] bytes = Base64.decode(item.getBase64().split(",")[1], Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(image);
        return image;
    }
}
