/*
 * Holds one user note on a question. Gson fills it from server JSON keys, and it is stored in the
 * local database through DbHelper. loadNotes reads every stored note for a question id, and
 * replaceNotes uses it to delete those rows before saving the given list, so a question's notes
 * are swapped as a whole. Database errors are logged and swallowed: loading then yields an empty
 * list, and replacing keeps whatever was written before the failure.
 */
package com.nd.up91.module.exercise.domain.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.component.db.DbException;
import com.nd.up91.component.db.DbUtils;
import com.nd.up91.component.db.sqlite.Selector;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.domain.db.DbHelper;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Note implements Serializable {

    /**
     * Type token that lets Gson decode a JSON array into List<Note>.
     */
    public static final TypeToken<List<Note>> LIST_TYPE_TOKEN = new TypeToken<List<Note>>() {
    };
    private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINA);

    @SerializedName("Id")
    private int id;

    @SerializedName("UserId")
    private int userId;
    @SerializedName("QuestionId")
    private int questionId;
    @SerializedName("NickName")
    private String nickName;
    @SerializedName("Content")
    private String content;
    @SerializedName("DiggCount")
    private int digCount;
    @SerializedName("CreateTime")
    private Date createTime;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public int getDigCount() {
        return digCount;
    }

    public String getFormatCreateTime() {
        // DateFormat instances are not thread-safe, so the shared formatter is locked around each
        // format call.
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(createTime);
        }
    }

    /**
     * Queries rows whose questionId column equals the argument; on DbException the error is logged
     * and an immutable empty list is returned.
     */
    public static List<Note> loadNotes(int questionId) {
        List<Note> notes;
        try {
            DbUtils db = DbHelper.getDbUtils();

            Selector selector = Selector.from(Note.class);
            selector.where("questionId", "=", questionId);
            notes = db.findAll(selector);

        } catch (DbException e) {
            Ln.e(e, e.getMessage());
            notes = Collections.<Note>emptyList();
        }
        return notes;
    }

    public static void replaceNotes(int questionId, List<Note> notes) {
        try {
            DbUtils db = DbHelper.getDbUtils();
            List<Note> oldNotes = loadNotes(questionId);
            if (oldNotes != null) {
                db.deleteAll(oldNotes);
            }
            db.saveOrUpdateAll(notes);

        } catch (DbException e) {
            Ln.e(e, e.getMessage());
        }
    }
}
