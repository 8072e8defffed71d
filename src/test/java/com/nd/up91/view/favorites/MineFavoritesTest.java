/*
 * Logs in the seed user and adds question 3001 to their favourites through the exercise API. It
 * then opens the favourites module from the main shell, checks that a row counts one question, and
 * checks that practising it starts the quiz. The teardown removes the mark, so the server state
 * does not carry into other tests.
 */
package com.nd.up91.view.favorites;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.data.model.module.Collect;
import com.nd.up91.module.exercise.view.QuizActivity;
import com.nd.up91.p3.R;
import com.nd.up91.view.Screens;
import com.nd.up91.view.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFavoritesTest {

    @Before
    public void setUp() throws Exception {
        Screens.launch();
        Screens.login();
        // savebatch takes a JSON body while remove takes a form field. Both go through
        // Screens.exercise, which fails the test on any reply other than 200.
        Screens.mark("savebatch", "application/json", "{\"Items\":[{\"QuestionId\":3001}]}");
    }

    @After
    public void tearDown() throws Exception {
        Screens.mark("remove", "application/x-www-form-urlencoded", "questionIds=3001");
        Screens.close();
    }

    @Test
    public void listsTheFavouredChaptersAndPractisesOne() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Fragment favourites = Screens.openModule(main, Collect.class);
        assertEquals(MineFavoritesFragment.class, favourites.getClass());
        final ListView list = ((PullToRefreshListView) favourites.getView().findViewById(R.id.plv_common_pulltofresh)).getRefreshableView();
        // At least two rows are needed because row 1 is read below.
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        // getView with a null convertView builds a fresh row, so the subtitle is the adapter's own
        // binding for position 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("题数：1", Screens.text(row, R.id.tv_favor_list_item_subtitle));
        row.findViewById(R.id.btn_favor_list_item_practise).performClick();
        assertEquals(QuizActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
    }
}
