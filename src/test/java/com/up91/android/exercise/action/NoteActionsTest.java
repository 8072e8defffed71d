package com.up91.android.exercise.action;

import com.activeandroid.query.Select;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteInPage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Notes through their actions: save and read my note, others' top notes and pages, like. */
public class NoteActionsTest extends ExerciseBackendTest {

    @Test
    public void myNoteIsSavedAndCached() throws Exception {
        assertEquals(1, new SaveNote(COURSE, 3002, "青霉素与头孢").execute().getResult());
        ArrayList<Note> mine = new GetMyNoteAction(COURSE, 3002).execute();
        assertEquals("青霉素与头孢", mine.get(0).getContent());
        List<Note> cached = new Select().from(Note.class).where("noteType=?", "MY_NOTE_TYPE").execute();
        assertEquals(1, cached.size());
        // a second save rewrites the cached note in place
        new SaveNote(COURSE, 3002, "β-内酰胺").execute();
        Note note = new Select().from(Note.class).where("noteType=?", "MY_NOTE_TYPE").executeSingle();
        assertEquals("β-内酰胺", note.getContent());
    }

    @Test
    public void othersNotesPagedAndLikedAndUnliked() throws Exception {
        ArrayList<Note> top = new GetOtherNoteListAction(3001, 3).execute();
        Note peer = top.get(0);
        assertEquals("Peer", peer.getNickName());
        assertTrue(peer.getCreateTimeDate().getTime() > 0);
        // the cache of this user's view of the question (screens of other tests may still be writing theirs)
        assertEquals(1, new Select().from(Note.class).where("noteType=? and uid=? and questionId=?", "OTHER_NOTE_TYPE", USER, 3001).count());

        NoteInPage page = new GetOtherNoteInPageAction(3001, 0, 20).execute();
        assertEquals(1, page.getTotalCount());

        String author = String.valueOf(peer.getUserId());
        assertEquals(3, new ZanNote(COURSE, author, 3001).execute().getResult());
        assertTrue(new GetOtherNoteListAction(3001, 3).execute().get(0).isHasUserDigg());
        assertEquals(3, new ZanNote(COURSE, author, 3001).execute().getResult());
        assertFalse(new GetOtherNoteListAction(3001, 3).execute().get(0).isHasUserDigg());
    }
}
