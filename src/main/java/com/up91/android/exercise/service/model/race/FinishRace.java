package com.up91.android.exercise.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A finished race handed to the result screens (extra "finish_race"); same shape as Race.
 */
public class FinishRace implements Serializable {
    @JsonProperty("Id")
    private int raceId;
    @JsonProperty("CourseId")
    private int courseId;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("Mode")
    private int mode;
    @JsonProperty("BeginTime")
    private String beginTime;
    @JsonProperty("EndTime")
    private String endTime;
    @JsonProperty("JoinCount")
    private int joinCount;
    @JsonProperty("QuestionCount")
    private int questionCount;

    public int getRaceId() {
        return raceId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public int getMode() {
        return mode;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public int getQuestionCount() {
        return questionCount;
    }
}
