/*
 * Runs the practice jobs through Jobs as user up91test on course 1001: user catalogs,
 * sub-catalogs, favourites and paper lists. It tells database results apart from web results by
 * editing cached rows through the content resolver and asking again. Favourites are set up by
 * posting marks directly to the exercise API with the user's token. They are removed in a finally
 * block so that no mark is left for later tests.
 */
package com.nd.up91.data.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.data.Jobs;
import com.nd.up91.data.model.Catalog;
import com.nd.up91.data.model.Favorites;
import com.nd.up91.data.model.paper.PaperInfos;
import com.nd.up91.data.provider.Up91EduContent.DBCatalog;
import com.nd.up91.view.speccatalog.paper.PaperFilterStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

    @Before
    public void setUp() throws Exception {
        Jobs.launch();
        Jobs.login("up91test", "abc123");
    }

    @SuppressWarnings("unchecked")
    private static List<Catalog> catalogs(boolean fromWeb) {
        // The numbers 1001, 11, 0 and 1 are the same ones the SELECT_FIND_MORE arguments below
        // use, together with the user id.
        Jobs.Result r = Jobs.send(GetUserCatalogOperation.createRequest(1001, 11, 0, 1, fromWeb));
        assertTrue(r.success);
        return (List<Catalog>) r.data.getSerializable("usercatalog_list");
    }

    @Test
    public void userCatalogsComeFromTheDatabaseUnlessAskedFromTheWeb() {
        // The first call, made with fromWeb false before anything is cached, already returns two
        // catalogs, the first with id 100.
        List<Catalog> web = catalogs(false);
        assertEquals(2, web.size());
        assertEquals(100, web.get(0).getId());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String[] args = {"1001", "11", "0", "1", String.valueOf(UP91NetApiClient.getInstance().getUserId())};
        ContentValues renamed = new ContentValues();
        renamed.put(DBCatalog.Columns.TITLE.getName(), "cached");
        // Renames this user's stored rows; update returns 2, which proves the first call stored
        // both.
        assertEquals(2, resolver.update(DBCatalog.CONTENT_URI, renamed, GetUserCatalogOperation.SELECT_FIND_MORE, args));

        // fromWeb false now returns the renamed title, so it reads the database.
        assertEquals("cached", catalogs(false).get(0).getName());
        // fromWeb true brings back the server's title.
        assertEquals("第一章 药物与药学", catalogs(true).get(0).getName());
        Cursor c = resolver.query(DBCatalog.CONTENT_URI, DBCatalog.PROJECTION, GetUserCatalogOperation.SELECT_FIND_MORE, args, null);
        // The web fetch replaced the stored rows rather than adding to them, so there are still 2.
        assertEquals(2, c.getCount());
        c.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void subCatalogsStartWithTheSummaryOfTheirParent() {
        // Asking under catalog 100 with the fourth number 2 gives three entries: a summary entry
        // carrying the parent's id 100 first, then child 110.
        Jobs.Result r = Jobs.send(GetUserCatalogOperation.createRequest(1001, 11, 100, 2, true));
        List<Catalog> list = (List<Catalog>) r.data.getSerializable("usercatalog_list");
        assertEquals(3, list.size());
        assertEquals("全部", list.get(0).getName());
        assertEquals(100, list.get(0).getId());
        assertEquals(110, list.get(1).getId());
    }

    /** Marks or unmarks a question for the user, as the exercise screens do through the exercise API. */
    private static void mark(String command, String contentType, String body) throws Exception {
        // The user token travels in the query string and the course id in the path.
        URL url = new URL(TestBackend.url() + "/v3/1001/mark/" + command + "?accessToken=" + UP91NetApiClient.getInstance().getUserToken());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // Only the status code is checked; the response body is not read.
        assertEquals(200, conn.getResponseCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void favouritesCountTheMarkedQuestionsPerChapter() throws Exception {
        // Marks question 3001 with a JSON batch body.
        mark("savebatch", "application/json", "{\"Items\":[{\"QuestionId\":3001}]}");
        try {
            Jobs.Result r = Jobs.send(GetFavorOperation.createRequest(1001, true));
            List<Favorites> list = (List<Favorites>) r.data.getSerializable("favorList");
            assertEquals(1, list.size());
            // One chapter, counting the one marked question.
            assertEquals(1, list.get(0).getCount());
            // With false as the second argument there is also one entry.
            assertEquals(1, ((List<Favorites>) Jobs.send(GetFavorOperation.createRequest(1001, false)).data
                    .getSerializable("favorList")).size());
        } finally {
            // Removal takes a form body and runs even when an assert fails, so the mark does not
            // leak into other tests.
            mark("remove", "application/x-www-form-urlencoded", "questionIds=3001");
        }
    }

    private static PaperInfos papers(PaperFilterStatus status, int year, int pageIndex, int pageSize) {
        Jobs.Result r = Jobs.send(LoadPaperInfosOperation.createRequest(status, 1001, 0, year, 0, pageIndex, pageSize));
        assertTrue(r.success);
        return (PaperInfos) r.data.getSerializable("paperInfos");
    }

    @Test
    public void paperListFiltersAndKeepsTheLastFilteredPageInTheCache() {
        // Init with year 0 returns a full page of 20.
        assertEquals(20, papers(PaperFilterStatus.Init, 0, 0, 20).getItems().size());
        // Filtering by 2015 leaves paper 502 alone.
        PaperInfos filtered = papers(PaperFilterStatus.Filter, 2015, 0, 20);
        assertEquals(1, filtered.getItems().size());
        assertEquals(502, filtered.getItems().get(0).getId());
        // Scrolling to page 1 with a page size of 1 returns one paper.
        assertEquals(1, papers(PaperFilterStatus.Scroll, 0, 1, 1).getItems().size());

        // The cache read with year 0 still gives the 2015-filtered page containing 502, so the
        // filtered page was kept and the later Scroll page did not overwrite it.
        PaperInfos cached = LoadPaperInfosOperation.getPaperInfosFromCache(RuntimeEnvironment.getApplication(), 1001, 0, 0, 0);
        assertEquals(1, cached.getItems().size());
        assertEquals(502, cached.getItems().get(0).getId());
        // Nothing is cached under year 2014.
        assertNull(LoadPaperInfosOperation.getPaperInfosFromCache(RuntimeEnvironment.getApplication(), 1001, 2014, 0, 0));
    }
}
