/*
 * Doubles as a Jackson mapping of a server note and an ActiveAndroid table row. The JSON-mapped
 * columns come from the reply. uid, courseId and noteType have no JSON name and are filled through
 * setters by the code that caches the note, and they tie a cached row to one user, course and note
 * list.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.util.TimeUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * A note on a question, cached per uid, course, question and noteType ("MY_NOTE_TYPE" or
 * "OTHER_NOTE_TYPE").
 */
@Table(name = "Note")
public class Note extends Model implements Serializable {
    /**
     * The server's note id, kept apart from the row id that ActiveAndroid's Model holds for
     * itself.
     */
    @Column
    @JsonProperty("Id")
    private int noteId;
    @Column
    @JsonProperty("UserId")
    private long userId;
    @Column
    @JsonProperty("QuestionId")
    private int questionId;
    @Column
    @JsonProperty("NickName")
    private String nickName;
    @Column
    @JsonProperty("Content")
    private String content;
    /**
     * Like count and whether the current user liked the note; the setters let the cached copy
     * change locally without a new reply.
     */
    @Column
    @JsonProperty("DiggCount")
    private int digCount;
    @Column
    @JsonProperty("HasUserDigg")
    private boolean hasUserDigg;
    /**
     * Server date "/Date(ms+0800)/".
     */
    @Column
    @JsonProperty("CreateTime")
    private String createTime;

    /**
     * Local-only columns with no JSON name; a freshly parsed note leaves them empty until the
     * setters run.
     */
    @Column
    private String uid;
    @Column
    private int courseId;
    @Column
    private String noteType;

    public int getNoteId() {
        return noteId;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDigCount() {
        return digCount;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }

    public boolean isHasUserDigg() {
        return hasUserDigg;
    }

    public void setHasUserDigg(boolean hasUserDigg) {
        this.hasUserDigg = hasUserDigg;
    }

    /**
     * Parses the stored string through TimeUtil.parseServerMill on every call and wraps the
     * milliseconds in a new Date.
     */
    public Date getCreateTimeDate() {
        return new Date(TimeUtil.parseServerMill(createTime));
    }

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
}
