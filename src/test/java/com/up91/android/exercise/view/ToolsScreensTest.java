/*
 * Checks the per-question tools of a quick-brush screen that the @Before method opens for a new
 * user on catalog 100: favouriting, reporting an error and notes. popupView finds popup windows
 * through Robolectric's window manager shadow. shown finds fragments, and other tests in the
 * package call it too. The tools' effects are checked on the backend: the favourite list, the
 * feedback TestBackend recorded, and the user's note. The like count is put back so later tests
 * find it as it was.
 */
package com.up91.android.exercise.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.GetCollectQuestionIdsAction;
import com.up91.android.exercise.action.GetMyNoteAction;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;
import com.up91.android.exercise.view.fragment.NoteEditDialogFragment;
import com.up91.android.exercise.view.fragment.NoteFragment;
import com.up91.android.exercise.view.fragment.ReportErrorFragment;
import com.up91.android.exercise.view.widget.OptionListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The per-question tools in the header and pages of a practice screen. */
public class ToolsScreensTest extends ExerciseScreenTest {
    /**
     * Set anew for each test by openPractice; pager is the question pager the tools act on.
     */
    private BrushExerciseActivity activity;
    private ViewPager pager;

    @Before
    public void openPractice() throws Exception {
        signInNewUser();
        AnswerSpreadData data = new AnswerSpreadData();
        data.setBankId(11);
        data.setCatalogId(100);
        data.setTitle("第一章");
        // Four questions here, so pages 0 to 3 exist, which includes the notes test's page 2.
        data.setTotalCount(4);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ANSWER_SPREAD_DATA", data);
        activity = start(BrushExerciseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrushExerciseActivity.class).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
        pager = (ViewPager) activity.findViewById(R.id.vp_exercise);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // The option list is awaited too, so each test starts on a fully built first question.
        waitFor(() -> find(pager, OptionListView.class) != null);
    }

    /**
     * Returns the first fragment of the given type among the activity's fragments, checking each
     * top-level fragment and then its direct children. Deeper nesting is not searched. Null means
     * no match yet, which the waitFor conditions rely on.
     */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            FragmentManager children = fragment.getChildFragmentManager();
            for (Fragment child : children.getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    @Test
    public void favourSavesTheMarkOnTheServer() throws Exception {
        activity.findViewById(R.id.ib_favourite).performClick();
        // a question not yet favoured is saved at once; a favoured one opens the category list
        ListView categories = (ListView) popupView(R.id.lv_collection);
        // A null list means no category popup opened and the mark was saved directly.
        if (categories != null) {
            // Picks position 1 with id 1; no row view is passed.
            categories.performItemClick(null, 1, 1);
        }
        // Each poll runs a fresh lookup, and the first page of favourites has to hold exactly one
        // question.
        waitFor(() -> new GetCollectQuestionIdsAction(0, 0, 1).execute().get(0).size() == 1);
    }

    @Test
    public void reportErrorSendsTheChosenTypesAndText() throws Exception {
        activity.findViewById(R.id.ib_wrong_alarm).performClick();
        // The report entry is in the popup the alarm button opened, not in the activity's own view
        // tree.
        popupView(R.id.ll_report_error).performClick();
        waitFor(() -> shown(activity, ReportErrorFragment.class) != null && shown(activity, ReportErrorFragment.class).getView() != null);
        View report = shown(activity, ReportErrorFragment.class).getView();
        // The second check box in the type container is chosen; its tag is the value expected in
        // the Feedbacks array.
        CheckBox type = (CheckBox) ((android.view.ViewGroup) report.findViewById(R.id.fl_error_type_container)).getChildAt(1);
        type.setChecked(true);
        ((EditText) report.findViewById(R.id.et_content)).setText("答案应为B");
        report.findViewById(R.id.iv_submit).performClick();
        // the form closes only once the server took the report
        waitFor(() -> shown(activity, ReportErrorFragment.class) == null);
        // The expected body is compared as an exact string, so key order and spacing matter;
        // question 3001 is the question on the first page.
        assertTrue(TestBackend.feedbacks().contains("{\"UserId\":" + AssistModule.INSTANCE.getUserState().getUserId()
                + ",\"QuestionId\":3001,\"Description\":\"答案应为B\",\"Feedbacks\":[" + type.getTag() + "]}"));
    }

    @Test
    public void notesAreWrittenAndOthersNotesLiked() throws Exception {
        activity.findViewById(R.id.ib_discuss).performClick();
        waitFor(() -> shown(activity, NoteFragment.class) != null && shown(activity, NoteFragment.class).getView() != null);
        View notes = shown(activity, NoteFragment.class).getView();
        final RecyclerView list = (RecyclerView) notes.findViewById(R.id.my_recycler_view);
        // the first question of the chapter holds another user's note
        waitFor(() -> find(list, TextView.class, R.id.tv_zan) != null);
        // The like button is looked up by both class and id across the list rows.
        final TextView like = (TextView) find(list, TextView.class, R.id.tv_zan);
        String before = like.getText().toString();
        like.performClick();
        // Any change of the text counts as the like taking effect.
        waitFor(() -> !before.equals(like.getText().toString()));
        // a second tap takes the like back, leaving the shared server's count as found
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        like.performClick();
        // The text has to return to what was read before the first tap.
        waitFor(() -> before.equals(like.getText().toString()));

        // the note is written on the third question, whose notes no other test counts
        notes.findViewById(R.id.ib_back).performClick();
        // Page 2 is the third question, id 3003, which the checks below read back.
        pager.setCurrentItem(2);
        // The clock is advanced 600 ms before the tool is used again, just as between the two
        // likes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.ib_discuss).performClick();
        waitFor(() -> shown(activity, NoteFragment.class) != null && shown(activity, NoteFragment.class).getView() != null);
        notes = shown(activity, NoteFragment.class).getView();
        // Tapping the note field opens the edit dialog, where the text is typed and sent.
        notes.findViewById(R.id.et_note).performClick();
        waitFor(() -> shown(activity, NoteEditDialogFragment.class) != null && shown(activity, NoteEditDialogFragment.class).getView() != null);
        View edit = shown(activity, NoteEditDialogFragment.class).getView();
        ((EditText) edit.findViewById(R.id.et_input_note)).setText("阿司匹林：解热镇痛");
        edit.findViewById(R.id.tv_send).performClick();
        // Polls until the note action returns a list; its first entry has to hold the sent text.
        waitFor(() -> new GetMyNoteAction(COURSE, 3003).execute() != null);
        assertEquals("阿司匹林：解热镇痛", new GetMyNoteAction(COURSE, 3003).execute().get(0).getContent());
    }

    /**
     * Searches every root view the window manager shadow holds, popups included, and returns the
     * first match for the id, or null.
     */
    private View popupView(int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View window : windows.getViews()) {
            if (window.findViewById(id) != null) {
                return window.findViewById(id);
            }
        }
        return null;
    }

    /**
     * Searches depth-first from the given view, parent before children, for the first view that is
     * both of the type and has the id; returns null if there is none.
     */
    static View find(View view, Class<?> type, int id) {
        if (type.isInstance(view) && view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
