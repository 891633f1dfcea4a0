/*
 * Checks the message screen that opens from the home page's message strip. Nine contracts sent to
 * one account give nine messages, and the strip and the list's first page show eight of them,
 * newest first. Opening the first message hides its unread dot and starts MsgContentActivity with
 * the text, title, sender and date. The list's swipe layout is then driven with StandIns.swipe:
 * pulls up with the server unreachable and then reachable, and a pull down. Robolectric does not
 * start the screens the app launches, so each one is built by hand from the intent that
 * StandIns.started returns.
 */
package com.zentazo.elec.activity;

import static com.zentazo.StandIns.started;
import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.StandIns;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.elec.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J18: the message list from the home strip, its pages, the unread dot and one message in full. */
@RunWith(RobolectricTestRunner.class)
public class MesssageActivityTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listPagesUnreadDotAndOneMessage() throws Exception {
        StandIns.register("13900000051", "张三", "Passw0rd1");
        StandIns.register("13900000052", "李四", "Passw0rd2");
        // Nine sends are one more than the eight rows of a page, so a second page exists to load.
        for (int i = 1; i <= 9; i++) {
            StandIns.sendContract("13900000052", "Passw0rd2", "合同" + i, "13900000051", "张三");
        }
        MainActivity main = StandIns.logInUnverified("13900000051", "Passw0rd1");
        // The click waits until the strip holds its eight children, so it acts on loaded content.
        waitFor(() -> ((android.view.ViewGroup) main.findViewById(R.id.first_fragment_msg)).getChildCount() == 8);
        main.findViewById(R.id.first_fragment_msg).performClick();
        MesssageActivity messages = Robolectric.buildActivity(MesssageActivity.class, started(main, MesssageActivity.class)).setup().get();
        RecyclerView list = messages.findViewById(R.id.msg_act_rl);
        View layout = messages.findViewById(R.id.msg_act_srl);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        View first = list.getChildAt(0);
        // The message for 合同9, the last one sent, is the first row, so the list runs newest first.
        assertEquals("[待签署合同] 您有一份待签署的合同《合同9》。", text(first, R.id.msg_item_title) + " " + text(first, R.id.msg_item_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.msg_item_isread).getVisibility());

        first.performClick();
        assertEquals(View.GONE, first.findViewById(R.id.msg_item_isread).getVisibility());
        Intent open = started(messages, MsgContentActivity.class);
        MsgContentActivity message = Robolectric.buildActivity(MsgContentActivity.class, open).setup().get();
        View page = message.getWindow().getDecorView();
        waitFor(() -> text(page, R.id.msg_content_tv).equals("您有一份待签署的合同《合同9》。"));
        assertEquals("待签署合同 李四", text(page, R.id.msg_content_title) + " " + text(page, R.id.msg_content_sender));
        // Only the length is checked, because the text depends on when the message was sent. 19
        // characters is the length of a date and time written as yyyy-MM-dd HH:mm:ss.
        assertEquals(19, text(page, R.id.msg_content_date).length());

        // a pull up at the end while the server can't be reached adds nothing, and the next one adds the ninth;
        // a pull down at the top reloads the first page, where the opened one is read
        list.scrollToPosition(7);
        // Port 1 on the local host cannot be reached. The property is restored right after the
        // swipe, so only the request that this swipe starts goes to the unreachable address.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1/");
        StandIns.swipe(layout, 600, 100);
        System.setProperty(HttpUtils.SERVER_PROPERTY, StandIns.server.url());
        // The failed load must leave the page counter at 1, so the next pull asks for the second
        // page again.
        waitFor(() -> messages.page == 1);
        StandIns.swipe(layout, 600, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        list.scrollToPosition(0);
        // Dragging from y 100 down to 600 is a pull down, the reverse of the two pulls up above.
        StandIns.swipe(layout, 100, 600);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        waitFor(() -> list.getChildAt(1) != null && "您有一份待签署的合同《合同8》。".equals(text(list.getChildAt(1), R.id.msg_item_content)));
        // After the reload the opened message stays read and the next one stays unread, so the
        // read state comes from the server.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.msg_item_isread).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.msg_item_isread).getVisibility());
    }
}
