package com.up91.android.exercise.service.model.request;

import java.util.List;

/**
 * One answer of a brush or smart exercise sent to the server, in the RequestAnswer form.
 */
public class BrushAnswer extends RequestAnswer {

    public BrushAnswer(int questionId, List<String> answers, int costSeconds) {
        super(questionId, answers, costSeconds);
    }
}
