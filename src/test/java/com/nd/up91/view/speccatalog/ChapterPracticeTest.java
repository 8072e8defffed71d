/*
 * Drives chapter practice end to end under Robolectric, from the main screen to the exercise. The
 * main screen's first-level fragment lists one bank, and that bank's child row holds the chapter
 * list. Clicking a chapter starts the level screen for course 1001, and two taps through its left
 * and right panes start the exercise. setUp launches and signs in before each test and
 * closeScreens tears the screens down after it, so each test starts from the same signed-in state.
 * The rows helper turns a pane into its plain adapter and position turns a row name into its
 * index; each step polls with Screens.until until data has loaded before it reads rows.
 */
package com.nd.up91.view.speccatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.Catalog;
import com.nd.up91.module.exercise.view.QuizActivity;
import com.nd.up91.p3.R;
import com.nd.up91.view.Screens;
import com.nd.up91.view.main.MainActivity;
import com.nd.up91.view.speccatalog.childlevel.SpecCatalogChildActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chapter practice: the first level in the main shell, levels 2 and 3, then the exercise. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPracticeTest {

    @Before
    public void setUp() {
        Screens.launch();
        Screens.login();
    }

    @After
    public void closeScreens() {
        Screens.close();
    }

    @Test
    public void levelsOneTwoAndThreeOpenTheExercise() {
        final MainActivity main = Screens.start(MainActivity.class, new Intent());
        // The content slot is polled until it holds the first-level fragment, so the bank list
        // looked up next belongs to that fragment.
        Screens.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SpecCatalogFirstLevelFragment);
        final ExpandableListView banks = (ExpandableListView) main.findViewById(R.id.elv_spec_first_level);
        // Both conditions are needed: one group alone is not enough, because the chapter list read
        // below lives in the group's first child row.
        Screens.until(() -> banks.getExpandableListAdapter().getGroupCount() == 1
                && banks.getExpandableListAdapter().getChild(0, 0) != null);
        assertEquals("药学一题库", ((com.nd.up91.data.model.module.Module.Bank) banks.getExpandableListAdapter().getGroup(0)).getTitle());

        // The child row is built straight from the adapter with no convertView, which gives a
        // fresh row whose pull-to-refresh list carries the chapters.
        View child = banks.getExpandableListAdapter().getChildView(0, 0, true, null, banks);
        ListView chapters = ((PullToRefreshListView) child.findViewById(R.id.plv_common_pulltofresh_item)).getRefreshableView();
        // Index 1 holds the first chapter, as the assertion shows, and the click below uses the
        // same position.
        Catalog first = (Catalog) chapters.getAdapter().getItem(1);
        assertEquals("第一章 药物与药学", first.getName());
        // A click with a null view still reaches the item listener; the started intent must name
        // the level screen and carry courseId 1001.
        chapters.performItemClick(null, 1, 0);
        Intent levels = Screens.nextStarted(main);
        assertEquals(SpecCatalogChildActivity.class.getName(), levels.getComponent().getClassName());
        assertEquals(1001, levels.getIntExtra("courseId", 0));

        // Replays the captured intent into a new level screen so it receives the same extras.
        final SpecCatalogChildActivity child2 = Screens.start(SpecCatalogChildActivity.class, levels);
        // The adapter is read once and then polled, since rows arrive after the screen starts.
        final ListAdapter second = rows(child2, R.id.area_spec_catalog_levels_left_content);
        Screens.until(() -> second.getCount() > 1);
        int withChildren = position(second, "第一节 药物的分类");
        // Tapping the show area of a section with children fills the right pane, which is awaited
        // next.
        second.getView(withChildren, null, null).findViewById(R.id.area_spec_levels_first_show).performClick();

        Screens.until(() -> child2.getSupportFragmentManager().findFragmentById(R.id.area_spec_catalog_levels_right_content) != null);
        final ListAdapter third = rows(child2, R.id.area_spec_catalog_levels_right_content);
        Screens.until(() -> third.getCount() > 1);
        int leaf = position(third, "化学药物");
        // On the leaf, the show area is tapped first and then the undo area; the quiz intent is
        // read only after both taps.
        third.getView(leaf, null, null).findViewById(R.id.area_spec_levels_first_show).performClick();
        third.getView(leaf, null, null).findViewById(R.id.area_spec_levels_undo).performClick();

        Intent quiz = Screens.nextStarted(child2);
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertTrue(CourseDao.getInstance().getCurCourse() != null);
    }

    /**
     * Finds the fragment in the given pane, takes its pull-to-refresh list's adapter and unwraps a
     * HeaderViewListAdapter, so positions count data rows only and header rows do not shift them.
     */
    private static ListAdapter rows(SpecCatalogChildActivity activity, int pane) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(pane);
        ListAdapter adapter = ((PullToRefreshListView) fragment.getView().findViewById(R.id.plv_common_pulltofresh))
                .getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Scans linearly and returns the first row with that name. An absent name fails the test
     * instead of returning -1, and every item must be a Catalog or the cast throws.
     */
    private static int position(ListAdapter rows, String name) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (name.equals(((Catalog) rows.getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}
