/*
 * Exercises DbUtils on a file database under Robolectric. It saves Note rows parsed from JSON,
 * replaces one by its id, queries with where and or, finds by id and deletes. Gson is given
 * MSStyleDateSerializer so CreateTime strings in the /Date(...)/ form become Dates.
 */
package com.nd.up91.component.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.nd.up91.component.db.sqlite.Selector;
import com.nd.up91.core.util.MSStyleDateSerializer;
import com.nd.up91.module.exercise.domain.model.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    private static List<Note> notes(String json) {
        return new GsonBuilder().registerTypeAdapter(Date.class, new MSStyleDateSerializer()).create()
                .fromJson(json, Note.LIST_TYPE_TOKEN.getType());
    }

    @Test
    public void rowsAreReplacedByTheirIdAndFoundByParameters() throws DbException {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "db-utils-test.db");
        // Three rows with ids 1, 2 and 3; the second content holds an apostrophe, later used as a
        // query value.
        db.saveOrUpdateAll(notes("[{Id:1,QuestionId:5,Content:'a'},{Id:2,QuestionId:6,Content:\"it's\"},{Id:3,QuestionId:7}]"));
        Note replacement = notes("[{Id:1,QuestionId:5,Content:'b',CreateTime:'/Date(1418000000000+0800)/'}]").get(0);
        // Same id 1, so this replaces row 1 instead of adding a fourth row.
        db.saveOrUpdate(replacement);

        List<Note> found = db.findAll(Selector.from(Note.class).where("questionId", "=", 5).or("content", "=", "it's"));
        // Row 1 matches questionId 5 and row 2 matches content it's; row 3 matches neither, giving
        // 2.
        assertEquals(2, found.size());
        Note one = db.findById(Note.class, 1);
        assertEquals("b", one.getContent());
        // The parsed date survives the round trip through the database.
        assertEquals(replacement.getFormatCreateTime(), one.getFormatCreateTime());

        db.deleteAll(found);
        List<Note> left = db.findAll(Selector.from(Note.class));
        // Deleting rows 1 and 2 leaves row 3 alone.
        assertEquals(3, left.get(0).getId());
        // Nothing with an id below 3 is left.
        assertTrue(db.findAll(Selector.from(Note.class).where("id", "<", 3)).isEmpty());
    }
}
