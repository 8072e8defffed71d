/*
 * Sends a report on one question of one course to RaceService.saveErrorRequest and returns the
 * String it gives back. The report is made of a free-text description and a list of integers.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.RaceService;

import java.util.List;

public class SaveErrorRequestion implements Action<String> {

    private int courseId;
    private int questionId;
    private String description;
    private List<Integer> feedBacks;

    public SaveErrorRequestion(int courseId, int questionId, String description, List<Integer> feedBacks) {
        this.courseId = courseId;
        this.questionId = questionId;
        this.description = description;
        this.feedBacks = feedBacks;
    }

    @Override
    public String execute() throws Exception {
        return RaceService.saveErrorRequest(courseId, questionId, description, feedBacks);
    }

}
