/*
 * Plain bean pairing a question id with a state, both fixed by the constructor. Only courseId can
 * change afterwards, through setCourseId.
 */
package com.up91.android.exercise.service.model.request;

import java.io.Serializable;

/**
 * "I will" state of one error-book question.
 */
public class ErrorQuestionId implements Serializable {
    /**
     * Stays 0 until setCourseId is called, since the constructor does not take it.
     */
    private int courseId;
    private int questionId;
    private int state;

    public ErrorQuestionId(int questionId, int state) {
        this.questionId = questionId;
        this.state = state;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getState() {
        return state;
    }
}
