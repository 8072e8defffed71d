/*
 * Wraps the note endpoints of the remote API for one question, and every call is scoped to the
 * user's current course. The loaders for other users' top notes and for the user's own note stamp
 * each returned note with uid, question, course and a note type string. They then write the list
 * to the local database under a filter on those same four fields, so cached rows of the two types
 * stay apart. Saving a note posts it and, on result code 1, either updates the cached own note or
 * reloads it from the server. The two paged readers only return server data and cache nothing.
 */
package com.up91.android.exercise.service.biz;

import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.base.BaseModelDao;
import com.up91.android.exercise.base.BizException;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.MyNoteData;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteInPage;
import com.up91.android.exercise.service.model.RequestIntResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记接口
 *
 */
public class NoteService {
    /**
     * Result code the save endpoint returns on success; saveNote checks it before touching the
     * local cache.
     */
    private static final int REQUEST_SUCCESS = 1;

    /**
     * 其他人笔记--全部
     */
    public static ArrayList<Note> getOtherNoteListInpage(int questionId, int pageIndex, int pageSize) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        AssistModule.INSTANCE.getUserState().getUserId();
        // One page of other users' notes is fetched and returned without being written to the
        // local database.
        BaseEntry<NoteInPage> result = AppClient.INSTANCE.getApi().getOtherNoteInPage(courseId,
                questionId, pageIndex, pageSize);
        result.throwExceptionIfError();
        // Returns null rather than an empty list when the page has no data, no list or an empty
        // list, so callers must null-check.
        if (result.getData() != null && result.getData().getNoteList() != null) {
            List<Note> noteList = result.getData().getNoteList();
            if (noteList != null && noteList.size() > 0) {
                return (ArrayList<Note>) noteList;
            }
        }
        return null;
    }

    /**
     * 其他人笔记 --- 取topNumber
     */
    public static ArrayList<Note> getOtherNoteTopNumber(int questionId, int count) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        // count is passed to the server as the number of other users' notes to return.
        BaseEntry<List<Note>> result = AppClient.INSTANCE.getApi().getOtherNoteList(courseId,
                questionId, count);
        result.throwExceptionIfError();
        if (result.getData() != null && result.getData().size() > 0) {
            List<Note> noteList = result.getData();
            if (noteList != null && noteList.size() > 0) {
                // Overwrites uid, note type, question and course on each note with the local keys
                // that the cache filter below matches on; the uid is always the current user's.
                for (Note note : noteList) {
                    note.setUid(String.valueOf(uid));
                    note.setNoteType("OTHER_NOTE_TYPE");
                    note.setQuestionId(questionId);
                    note.setCourseId(courseId);
                }
                // Filter on this user, course, question and OTHER_NOTE_TYPE; the DAO's updateList
                // runs under this where clause and its parameters, so only this question's cached
                // other-notes are in scope.
                ProviderCriteria criteria = new ProviderCriteria("uid", AssistModule.INSTANCE.getUserState().getUserId())
                        .addEq("courseId", courseId)
                        .addEq("questionId", questionId)
                        .addEq("noteType", "OTHER_NOTE_TYPE");
                BaseModelDao<Note> modelDao = new BaseModelDao<>(Note.class, criteria.getWhereClause(), criteria.getWhereParams());
                modelDao.updateList(noteList);
                return (ArrayList<Note>) noteList;
            }
        }
        return null;
    }

    /**
     * 我的笔记
     */
    public static ArrayList<Note> getMyNoteList(int questionId) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        // Requests page index 0 with page size 1, so at most one own note per question comes back.
        BaseEntry<List<Note>> result = AppClient.INSTANCE.getApi().getUserNoteList(courseId,
                questionId, 0, 1);
        result.throwExceptionIfError();
        if (result.getData() != null && result.getData().size() > 0) {
            List<Note> noteList = result.getData();
            if (noteList != null && noteList.size() > 0) {
                for (Note note : noteList) {
                    note.setUid(String.valueOf(uid));
                    note.setNoteType("MY_NOTE_TYPE");
                    note.setQuestionId(questionId);
                    note.setCourseId(courseId);
                }
                // Same four-field filter with MY_NOTE_TYPE that saveNote uses to look up the
                // cached own note.
                ProviderCriteria criteria = new ProviderCriteria("uid", AssistModule.INSTANCE.getUserState().getUserId())
                        .addEq("courseId", courseId)
                        .addEq("questionId", questionId)
                        .addEq("noteType", "MY_NOTE_TYPE");
                BaseModelDao<Note> modelDao = new BaseModelDao<>(Note.class, criteria.getWhereClause(), criteria.getWhereParams());
                modelDao.updateList(noteList);
                return (ArrayList<Note>) noteList;
            }
        }
        return null;
    }

    /**
     * 保存笔记
     */
    public static RequestIntResult saveNote(int questionId, String noteContent) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        // MyNoteData carries only question id and content; the course id is sent as a separate
        // request argument.
        MyNoteData myNoteData = new MyNoteData(questionId, noteContent);
        BaseEntry<RequestIntResult> result = AppClient.INSTANCE.getApi().saveNote(courseId, myNoteData);
        result.throwExceptionIfError();
        // Built from the same uid, course, question and MY_NOTE_TYPE fields that getMyNoteList
        // caches under, so the lookup finds that row.
        ProviderCriteria criteria = new ProviderCriteria("uid", uid)
                .addEq("courseId", courseId)
                .addEq("questionId", questionId)
                .addEq("noteType", "MY_NOTE_TYPE");
        // Only result code 1 touches the local cache; any other code just returns the server
        // result.
        if(REQUEST_SUCCESS == result.getData().getResult()) {
            // executeSingle yields the first matching cached row, or null when the own note was
            // never cached.
            Note note = new Select().from(Note.class)
                    .where(criteria.getWhereClause(), criteria.getWhereParams())
                    .executeSingle();
            // With a cached row only its content is replaced and saved; otherwise getMyNoteList
            // fetches and caches the note from the server, a second request that can also throw
            // BizException.
            if(note != null) {
                note.setContent(noteContent);
                note.save();
            } else {
                //update notes
                getMyNoteList(questionId);
            }
        }
        return result.getData();
    }

    /**
     * 其他人笔记--single--分页
     */
    public static NoteInPage getOtherNoteInPage(int questionId, int pageIndex, int pageSize) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        BaseEntry<NoteInPage> result = AppClient.INSTANCE.getApi().getOtherNoteInPage(courseId,
                questionId, pageIndex, pageSize);
        result.throwExceptionIfError();
        // Returns the page object even when it holds no notes; null only when the response carries
        // no data.
        return (result.getData() != null)? result.getData() : null;
    }
}
