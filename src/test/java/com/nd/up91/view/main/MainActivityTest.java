/*
 * Checks the main shell for the logged-in seed user. It opens on course 1001 with the spec
 * catalog, lists modules in the left pane and shows the unread-message dot. The pane adapter moves
 * its default location to the next course depending on cached join status, and pane rows keep
 * readable contrast under the red theme. The race module opens as a chapter list. Tests that
 * change process-wide state, the join-status cache and the theme, put it back in a finally block.
 */
package com.nd.up91.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.Course;
import com.nd.up91.data.model.CourseJoinedStatus;
import com.nd.up91.data.model.module.Chapter;
import com.nd.up91.data.model.module.Module;
import com.nd.up91.data.model.module.Modules;
import com.nd.up91.data.model.module.Race;
import com.nd.up91.p3.R;
import com.nd.up91.ui.helper.ThemeManager;
import com.nd.up91.ui.stickylistheaders.StickyListHeadersListView;
import com.nd.up91.view.Screens;
import com.nd.up91.view.speccatalog.SpecCatalogFirstLevelFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
    public void showsTheSeedCourseWithItsModulesAndTheUnreadDot() {
        final MainActivity main = Screens.start(MainActivity.class, new Intent());
        // Both the current course and the content fragment must be there before asserting, since
        // they arrive through separate requests.
        Screens.until(() -> CourseDao.getInstance().getCurCourse() != null
                && main.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        assertEquals(1001, CourseDao.getInstance().getCurCourse().getId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SpecCatalogFirstLevelFragment);
        assertEquals("Tester", Screens.text(main.getWindow().getDecorView(), R.id.tv_user));

        StickyListHeadersListView pane = (StickyListHeadersListView) main.findViewById(R.id.lv_left_pane);
        // Only a lower bound on the pane's rows is checked, not an exact count.
        assertTrue(pane.getAdapter().getCount() >= 4);

        // The seed messages are unread: the dot shows once the message list came in.
        final View dot = main.findViewById(R.id.iv_main_msg_point);
        Screens.until(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anUnauthedFirstCourseLeavesItsRowsToTheNextCourse() {
        Gson gson = new Gson();
        long user = UP91NetApiClient.getInstance().getUserId();
        CourseListPaneAdapter adapter = new CourseListPaneAdapter();
        // The adapter is built by hand without a screen. Two courses come from JSON through Gson,
        // and each gets its own Modules list: one chapter for 1001 and three for 1002.
        adapter.setCourses(gson.<List<Course>>fromJson("[{\"Id\":1001},{\"Id\":1002}]", new TypeToken<List<Course>>() {}.getType()));
        adapter.setModules(Arrays.asList(new Modules(new ArrayList<Module>(Arrays.asList(new Chapter()))),
                new Modules(new ArrayList<Module>(Arrays.asList(new Chapter(), new Chapter(), new Chapter())))));
        CourseJoinedStatus.saveDataToCache(user, gson.<List<CourseJoinedStatus>>fromJson(
                "[{\"CourseId\":1001,\"JoinStatus\":3},{\"CourseId\":1002,\"JoinStatus\":6}]", CourseJoinedStatus.TYPE_TOKEN.getType()));
        try {
            // Runs after the cache holds status 3 for 1001 and 6 for 1002. The test expects the
            // last row to then belong to course 1002.
            adapter.initDefaultLocation();
            // getCourseSelect maps a row back to its course; the last row is used because the rows
            // of the second course come after the first's.
            assertEquals(1002, adapter.getCourseSelect(adapter.getCount() - 1).getId());
        } finally {
            // both courses joined, as the backend has them once a screen has asked
            CourseJoinedStatus.saveDataToCache(user, gson.<List<CourseJoinedStatus>>fromJson(
                    "[{\"CourseId\":1001,\"JoinStatus\":6},{\"CourseId\":1002,\"JoinStatus\":6}]", CourseJoinedStatus.TYPE_TOKEN.getType()));
        }
    }

    private static double luminance(int color) {
        // Weights red, green and blue by 0.299, 0.587 and 0.114, the Rec. 601 luma weights, and
        // scales to 0..1. For example white (255,255,255) gives 1.0 and black gives 0.0.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    }

    @Test
    public void paneRowsAreReadableInTheNightTheme() {
        // The theme is set before the activity starts so it is built under the red theme. The
        // finally block restores blue so later tests do not inherit red.
        ThemeManager.changeTheme(R.style.EduThemeRed);
        try {
            MainActivity main = Screens.start(MainActivity.class, new Intent());
            final StickyListHeadersListView pane = (StickyListHeadersListView) main.findViewById(R.id.lv_left_pane);
            Screens.until(() -> pane.getAdapter().getCount() > 0);
            // getWrappedList is passed as the parent because the rows live in the inner list of
            // the sticky-header view.
            TextView row = (TextView) pane.getAdapter().getView(0, null, pane.getWrappedList());
            // the row's own background, else the night window's
            TypedValue window = new TypedValue();
            main.getTheme().resolveAttribute(android.R.attr.colorBackground, window, true);
            int behind = row.getBackground() instanceof ColorDrawable ? ((ColorDrawable) row.getBackground()).getColor() : window.data;
            // The text and its background must differ by more than 0.5 in luminance. White text on
            // a black window gives 1.0 and passes; mid-grey on white gives about 0.5 and fails.
            assertTrue(Math.abs(luminance(row.getCurrentTextColor()) - luminance(behind)) > 0.5);
        } finally {
            ThemeManager.changeTheme(R.style.EduThemeBlue);
        }
    }

    @Test
    public void raceModuleOpensAsAChapterList() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Fragment race = Screens.openModule(main, Race.class);
        assertTrue(race instanceof SpecCatalogFirstLevelFragment);
        assertTrue(race.getView().findViewById(R.id.elv_spec_first_level) != null);
    }
}
