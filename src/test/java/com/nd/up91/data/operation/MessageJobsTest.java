/*
 * Runs the message jobs through Jobs as user up91peer. It checks both the job result and the rows
 * written to the message content provider. stored() reads those rows back for the current user id,
 * the way the message screen's loader does. The test object registers itself on the EventBus
 * around the list job, so onRefresh counts the refresh events the job posts. The last test plants
 * a stale user token to show that a rejected token is renewed and the job sent again.
 */
package com.nd.up91.data.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.data.Jobs;
import com.nd.up91.data.helper.ContentValueProcessor;
import com.nd.up91.data.model.Message;
import com.nd.up91.data.model.MessageType;
import com.nd.up91.data.provider.Up91EduContent.DBMessage;
import com.nd.up91.data.provider.util.ProviderCriteria;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Count of refresh events received while registered; it starts at 0 in each test because JUnit
     * makes a new instance per test.
     */
    private int refreshed;

    @ReceiveEvents(name = GetMessageListOperation.EVENT_REFRESH)
    private void onRefresh() {
        refreshed++;
    }

    @Before
    public void setUp() throws Exception {
        Jobs.launch();
        // Every test needs a logged-in user, because messages are stored and read by user id.
        Jobs.login("up91peer", "peer123");
    }

    /** The user's stored messages, read as the message screen's loader reads them. */
    private static List<Message> stored() {
        // Selects only the current user's rows; its order clause sets the list order the tests
        // check.
        ProviderCriteria pc = new ProviderCriteria(DBMessage.Columns.USER_ID, UP91NetApiClient.getInstance().getUserId());
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DBMessage.CONTENT_URI,
                DBMessage.PROJECTION, pc.getWhereClause(), pc.getWhereParams(), pc.getOrderClause());
        List<Message> list = new ArrayList<Message>();
        while (c.moveToNext()) {
            list.add(ContentValueProcessor.fromCursor(Message.class, c, new Message()));
        }
        c.close();
        return list;
    }

    @Test
    public void messageListIsStoredForTheUserAndAnnounced() {
        // Registered for this one job only, so the count covers just that request.
        EventBus.register(this);
        Jobs.Result r = Jobs.send(GetMessageListOperation.createRequest(MessageType.ALL, 0, null));
        EventBus.unregister(this);
        assertTrue(r.success);
        // The result reports paper 11, while the stored rows checked below number 10.
        assertEquals(11, r.data.getInt("paper"));
        // Exactly one refresh event for one list job.
        assertEquals(1, refreshed);
        List<Message> messages = stored();
        assertEquals(10, messages.size());
        // The first stored row is message 802, still unread.
        assertEquals(802, messages.get(0).getId());
        assertFalse(messages.get(0).isHasRead());
    }

    @Test
    public void readMessageComesBackRead() {
        Jobs.Result read = Jobs.send(PostMessageReadOperation.createRequest(801));
        assertTrue(read.success);
        // The read job succeeds without a result bundle.
        assertNull(read.data);
        Jobs.send(GetMessageListOperation.createRequest(MessageType.ALL, 0, null));
        // The list is fetched again so the stored rows take up the server's read state before the
        // second row is checked.
        assertTrue(stored().get(1).isHasRead());
    }

    @Test
    public void rejectedUserTokenIsRenewedAndTheJobSentAgain() throws Exception {
        UP91NetApiClient client = UP91NetApiClient.getInstance();
        Field at = client.getmUserAuth().getClass().getDeclaredField("accessToken");
        at.setAccessible(true);
        ((AccessToken) at.get(client.getmUserAuth())).setToken("stale");

        Jobs.Result r = Jobs.send(GetMessageListOperation.createRequest(MessageType.ALL, 0, null));
        assertTrue(r.success);
        assertEquals(11, r.data.getInt("paper"));
        // The job still succeeds with the full result, and the client now holds a different token.
        assertNotEquals("stale", client.getUserToken());
    }
}
