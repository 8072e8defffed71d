package com.up91.android.exercise.action;

import com.activeandroid.query.Select;
import com.up91.android.exercise.service.model.Note;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notes' cache rules that the note screens rest on: my note rewritten in place, others' top notes kept per user and question. */
public class NoteActionsTest extends ExerciseBackendTest {

    @Test
    public void aSecondSaveRewritesMyCachedNoteInPlace() throws Exception {
        new SaveNote(COURSE, 3002, "青霉素与头孢").execute();
        new GetMyNoteAction(COURSE, 3002).execute();
        new SaveNote(COURSE, 3002, "β-内酰胺").execute();
        List<Note> cached = new Select().from(Note.class).where("noteType=? and questionId=?", "MY_NOTE_TYPE", 3002).execute();
        assertEquals(1, cached.size());
        assertEquals("β-内酰胺", cached.get(0).getContent());
    }

    @Test
    public void othersTopNotesAreCachedForTheUsersQuestion() throws Exception {
        ArrayList<Note> top = new GetOtherNoteListAction(3001, 3).execute();
        Note peer = top.get(0);
        assertEquals("Peer", peer.getNickName());
        assertTrue(peer.getCreateTimeDate().getTime() > 0);
        // the cache of this user's view of the question (screens of other tests may still be writing theirs)
        assertEquals(1, new Select().from(Note.class).where("noteType=? and uid=? and questionId=?", "OTHER_NOTE_TYPE", USER, 3001).count());
    }
}
