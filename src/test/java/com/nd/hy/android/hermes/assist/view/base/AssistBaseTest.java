/*
 * Tests the AssistActivity and AssistDialogFragment base classes through two small subclasses that
 * use the platform list-item layout. One test checks that the activity's layout is inflated before
 * afterCreate runs, and that navi2Page starts the given class with the extras and, when passed
 * true, finishes the caller. The other shows a dialog fragment and checks three things: it fills a
 * @Restore field from its arguments, has both dialog and view at afterCreate, and receives a
 * sticky event posted before it existed as well as later plain events under the same name.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssistBaseTest {

    public static class ListActivity extends AssistActivity {
        /**
         * Holds what findViewById returned during afterCreate, so a null here would show that the
         * layout was not yet set.
         */
        TextView textAtAfterCreate;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void afterCreate(Bundle savedInstanceState) {
            textAtAfterCreate = (TextView) findViewById(android.R.id.text1);
        }
    }

    public static class NoticeDialog extends AssistDialogFragment {
        @Restore("NOTICE_ID")
        int noticeId;
        boolean dialogAtAfterCreate;
        Object received;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void afterCreate(Bundle savedInstanceState) {
            // Captured inside afterCreate, because by the time of the assertion the dialog and
            // view exist anyway.
            dialogAtAfterCreate = getDialog() != null && getView() != null;
        }

        @ReceiveEvents(name = "NOTICE")
        private void onNotice(Object data) {
            received = data;
        }
    }

    @Test
    public void activityHasItsLayoutAtAfterCreateAndNavigatesFinishing() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        assertNotNull(activity.textAtAfterCreate);

        Bundle extras = new Bundle();
        extras.putInt("k", 7);
        activity.navi2Page(ListActivity.class, extras, true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("k", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogGetsArgumentsDialogAndStickyEvent() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        EventBus.postEventSticky("NOTICE", "first");
        NoticeDialog dialog = new NoticeDialog();
        Bundle args = new Bundle();
        args.putInt("NOTICE_ID", 42);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "notice");
        shadowOf(Looper.getMainLooper()).idle();
        // The sticky event is cleared once the dialog has taken it, so it cannot reach later tests
        // or other NOTICE receivers.
        EventBus.clearStickyEvents("NOTICE");

        assertEquals(42, dialog.noticeId);
        assertTrue(dialog.dialogAtAfterCreate);
        assertEquals("first", dialog.received);
        EventBus.postEvent("NOTICE", 3);
        assertEquals(3, dialog.received);
    }
}
