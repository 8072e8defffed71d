/*
 * Tests the past-paper list of the simulate module for the peer account. It covers how a row's
 * state chooses the screen it opens, the year filter, and paging as the list scrolls. setUp logs
 * the peer in, opens the module inside the main screen and waits for the first page of 20 papers.
 * The helpers listed, index and click work in adapter positions that include the header and footer
 * rows, so the tests never offset positions by hand. Paging is driven by calling the list's scroll
 * listener directly with chosen first-visible, visible-count and total values.
 */
package com.nd.up91.view.speccatalog.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.nd.up91.data.Jobs;
import com.nd.up91.data.model.module.Simulate;
import com.nd.up91.data.model.paper.Paper;
import com.nd.up91.module.exercise.view.QuizActivity;
import com.nd.up91.module.exercise.view.paper.PaperStatisticsActivity;
import com.nd.up91.p3.R;
import com.nd.up91.view.Screens;
import com.nd.up91.view.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Past papers with the peer user of the seed: paper 501 done (status 2); 502 begun here (status
 * 1) or, after the filter, alone; 19 more (601..619) make a second page of the 20-paper pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperInfosTest {
    /**
     * Set afresh in setUp for each test; list is the paper ListView inside the fragment's view.
     */
    private MainActivity main;
    private PaperInfosFragment papers;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Screens.launch();
        // Logs in through Jobs directly rather than through the login screen; a refused login
        // stops setup with an AssertionError.
        if (!Jobs.login("up91peer", "peer123").success) {
            throw new AssertionError("peer login");
        }
        main = Screens.start(MainActivity.class, new Intent());
        papers = (PaperInfosFragment) Screens.openModule(main, Simulate.class);
        list = (ListView) papers.getView().findViewById(R.id.lv_paper_infos);
        // Waits for the adapter to exist and for exactly 20 papers, the first page.
        Screens.until(() -> list.getAdapter() != null && listed() == 20);
    }

    /** The listed papers: the rows without the header and the loading footer. */
    private int listed() {
        // Example: one header, 20 papers and one footer give a count of 22, and listed returns 20.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @After
    public void closeScreens() {
        Screens.close();
    }

    private int index(int paperId) {
        // Starts at the first row after the headers. The first paper with the id wins, and an
        // absent id fails the test.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (((Paper) list.getAdapter().getItem(i)).getId() == paperId) {
                return i;
            }
        }
        throw new AssertionError("paper " + paperId + " is not listed");
    }

    private void click(int paperId) {
        int i = index(paperId);
        // Builds the row for position i and clicks it with the adapter position, which counts the
        // header row.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
    }

    /** A line of the prepare dialog: the words around one of its numbers. */
    private static String line(Dialog dialog, int numberId) {
        // Takes the parent of the given number view and joins the text of all its children, so
        // label, number and unit come back as one string; every child must be a TextView.
        ViewGroup line = (ViewGroup) dialog.findViewById(numberId).getParent();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < line.getChildCount(); i++) {
            text.append(((TextView) line.getChildAt(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void rowStatesOpenTheirScreens() throws Exception {
        // done: the result screen
        click(501);
        // Paper 501 is done, so clicking it starts the statistics screen and shows no dialog.
        assertEquals(PaperStatisticsActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        // not begun: the prepare dialog, whose practice button starts the exercise
        click(502);
        // Paper 502 has not been begun, so the click above opened the prepare dialog, the latest
        // one shown.
        Dialog prepare = ShadowDialog.getLatestDialog();
        assertTrue(prepare.isShowing());
        // The three lines are joined with single spaces and compared against one expected string
        // holding question count, score and duration.
        assertEquals("题量：5题 总分：11分 考试时长：8分钟", line(prepare, R.id.tv_prepare_setting_questions_number) + " "
                + line(prepare, R.id.tv_prepare_setting_score) + " " + line(prepare, R.id.tv_prepare_setting_test_time));
        prepare.findViewById(R.id.btn_prepare_practice).performClick();
        assertEquals(QuizActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        // Dismissing here matters for the last assertion, which checks that this dialog, still the
        // latest, is no longer showing.
        prepare.dismiss();
        // begun: the exercise goes on at once
        Screens.exercise("paper/save", "application/json", "{\"paperId\":502,\"isBegin\":true,\"UserAnswers\":[]}");
        // After the exercise saves 502 as begun, showAllPaper reloads the list. The wait requires
        // 20 rows and status 1 in the 502 row's holder, so the next click sees the begun state.
        papers.showAllPaper();
        Screens.until(() -> listed() == 20
                && list.getAdapter().getView(index(502), null, list).getTag() != null
                && ((PaperListAdapter.ViewHolder) list.getAdapter().getView(index(502), null, list).getTag()).userStatus.getStatus() == 1);
        click(502);
        assertEquals(QuizActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        // Passes only if the begun row opened no new dialog, because the latest dialog is still
        // the dismissed prepare dialog.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void filterByYearKeepsOnePaper() {
        // The header's right view toggles the filter area, which must then be visible.
        main.getHeaderFg().getRightView().performClick();
        View filter = main.findViewById(R.id.area_filter);
        assertEquals(View.VISIBLE, filter.getVisibility());
        filter.findViewById(R.id.ll_filter_year).performClick();
        ListView years = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        years.performItemClick(null, 2, 0); // "全部", 2014, 2015
        assertEquals("2015", Screens.text(filter, R.id.filter_year_text));
        // Confirming the 2015 filter reloads the list with a single paper, 502, at the first
        // position after the header.
        filter.findViewById(R.id.btn_filter_confirm).performClick();
        Screens.until(() -> listed() == 1);
        assertEquals(502, ((Paper) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
    }

    @Test
    public void scrollingToTheLastPaperLoadsTheNextPageAndNoneBeyondTheTotal() {
        // header, 20 papers and the loading footer: the last paper's row coming into view asks for page 1
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 21, list.getAdapter().getCount());
        // The load adds one paper from the second page, so listed becomes 21; paper 619 sits at
        // adapter position 21 because the header holds position 0.
        Screens.until(() -> listed() == 21);
        assertEquals(619, ((Paper) list.getAdapter().getItem(21)).getId());
        int rows = list.getAdapter().getCount();
        // Reports every row visible once more. Since 21 papers is the whole total, the loop drains
        // every queued service intent and checks that none carries request type 2001.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, rows, rows);
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Request request = service.getParcelableExtra(RequestService.INTENT_EXTRA_REQUEST);
            assertTrue(request.getRequestType() != 2001);
        }
    }

    @Test
    public void aFlingThatJumpsOntoTheFooterLoadsTheNextPage() {
        // the scroll reports the loading footer as the last visible row, skipping the last paper's
        int rows = list.getAdapter().getCount();
        shadowOf(list).getOnScrollListener().onScroll(list, 1, rows - 1, rows);
        // The wait shows that the next page still loads when the last paper's row is never
        // reported visible.
        Screens.until(() -> listed() == 21);
    }
}
