/*
 * Opens the message page of the main shell for the seed user and checks paging and read state. An
 * unread row shows its dot and date, and tapping it opens the message URL in a browser. After the
 * server marks the message read, the refetched list hides the dot, and scrolling past the end
 * loads the eleventh message.
 */
package com.nd.up91.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.up91.p3.R;
import com.nd.up91.view.Screens;
import com.nd.up91.view.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Before
    public void setUp() {
        Screens.launch();
        Screens.login();
    }

    @After
    public void closeScreens() {
        Screens.close();
    }

    /** Opens the message page of the main shell and waits for its first page (10 of the 11 messages). */
    private static RecyclerView openMessages(MainActivity main) {
        Screens.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        main.findViewById(R.id.btn_message).performClick();
        Screens.until(() -> main.getSupportFragmentManager().findFragmentByTag(MessageFragment.TAG) != null);
        MessageFragment messages = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(MessageFragment.TAG);
        final RecyclerView list = (RecyclerView) messages.getView().findViewById(R.id.rv_message);
        // The first page holds 10 items, so the page is not complete until exactly 10 have
        // arrived.
        Screens.until(() -> list.getAdapter().getItemCount() == 10);
        // the shell's own message load (2 s after start) and this page's first refresh are done
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) messages.getView().findViewById(R.id.swipe_refresh_widget);
        // Waiting for the spinner to stop keeps a late refresh from replacing the adapter's items
        // during the assertions.
        Screens.until(() -> !swipe.isRefreshing());
        return list;
    }

    @Test
    public void listsTheMessagesAndOpeningOneMarksItRead() {
        final MainActivity main = Screens.start(MainActivity.class, new Intent());
        final RecyclerView list = openMessages(main);

        final MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        // Position 1 holds message 801 in the order the backend returns.
        assertEquals(801, adapter.getItem(1).getId());
        // Creating and binding the holder directly gives a row for position 1 whatever the
        // RecyclerView has laid out.
        final MessageAdapter.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_message_item_point).getVisibility());
        assertEquals("2014.12.08", Screens.text(row.itemView, R.id.tv_message_item_time));
        assertEquals(main.getString(R.string.person_message), ((TextView) main.getHeaderFg().getTvCenter()).getText().toString());
        // The tap opens the message in a browser and asks the server to mark it read.
        row.itemView.performClick();

        Intent browser = Screens.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(TestBackend.url() + "/msg/801", browser.getDataString());
        // marked read on the server, then the list is fetched again and shows it read
        Screens.until(() -> adapter.getItem(1) != null && adapter.getItem(1).isHasRead());
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.iv_message_item_point).getVisibility());
        // Only the tapped message turned read; the one at position 0 is still unread.
        assertTrue(!adapter.getItem(0).isHasRead());
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageAfterTheFirst() {
        final RecyclerView list = openMessages(Screens.start(MainActivity.class, new Intent()));
        // A 10000-pixel scroll goes well past the last of the 10 rows, which is what triggers
        // loading the next page.
        list.scrollBy(0, 10000);
        Screens.until(() -> list.getAdapter().getItemCount() == 11);
        // After the second page arrives the list runs from 802 at index 0 to 819 at index 10.
        assertEquals(802, ((MessageAdapter) list.getAdapter()).getItem(0).getId());
        assertEquals(819, ((MessageAdapter) list.getAdapter()).getItem(10).getId());
    }
}
