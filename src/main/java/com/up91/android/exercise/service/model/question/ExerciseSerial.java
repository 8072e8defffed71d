/*
 * Serves both as a Jackson reply and as an ActiveAndroid row. SerialId and QuestionIds come from
 * the server, while uid, courseId and raceId carry no JSON name and are set through the setters
 * before the row is saved.
 */
package com.up91.android.exercise.service.model.question;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A built exercise: its serial id and question ids, stored under uid, course and race (or paper).
 */
@Table(name = "ExerciseSerial")
public class ExerciseSerial extends Model implements Serializable {
    @Column
    @JsonProperty("SerialId")
    private String serialId;
    /**
     * The whole id list is stored as JSON text in one column and read back as an ArrayList of
     * Integer.
     */
    @Column(isJsonText = true, collection = ArrayList.class, element = Integer.class)
    @JsonProperty("QuestionIds")
    private List<Integer> questionIds;

    /**
     * These three columns have no JsonProperty of their own; callers fill them through the setters
     * below.
     */
    @Column
    private String uid;
    @Column
    private int courseId;
    @Column
    private int raceId;

    public String getSerialId() {
        return serialId;
    }

    /**
     * Returns the stored list itself, so changes by the caller reach this object and its next
     * save.
     */
    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }
}
