package com.nd.up91.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.module.Race;
import com.nd.up91.p3.R;
import com.nd.up91.ui.stickylistheaders.StickyListHeadersListView;
import com.nd.up91.view.Screens;
import com.nd.up91.view.speccatalog.SpecCatalogFirstLevelFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Screens.until(() -> CourseDao.getInstance().getCurCourse() != null
                && main.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        assertEquals(1001, CourseDao.getInstance().getCurCourse().getId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SpecCatalogFirstLevelFragment);
        assertEquals("Tester", Screens.text(main.getWindow().getDecorView(), R.id.tv_user));

        StickyListHeadersListView pane = (StickyListHeadersListView) main.findViewById(R.id.lv_left_pane);
        assertTrue(pane.getAdapter().getCount() >= 4);

        // The seed messages are unread: the dot shows once the message list came in.
        final View dot = main.findViewById(R.id.iv_main_msg_point);
        Screens.until(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void raceModuleOpensAsAChapterList() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Fragment race = Screens.openModule(main, Race.class);
        assertTrue(race instanceof SpecCatalogFirstLevelFragment);
        assertTrue(race.getView().findViewById(R.id.elv_spec_first_level) != null);
    }
}
