/*
 * Action that loads questions for a course: execute forwards the course id, the question id list
 * and the start value to QuestionService.getQuestionList and returns the BaseEntry that wraps the
 * resulting list of questions.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.service.biz.QuestionService;
import com.up91.android.exercise.service.model.question.Question;

import java.util.ArrayList;
import java.util.List;

public class GetQuestionListAction implements Action<BaseEntry<List<Question>>> {
    private int courseId;
    /**
     * Kept by reference, not copied.
     */
    private ArrayList<Integer> questionIds;
    private int start;

    public GetQuestionListAction() {
    }

    public GetQuestionListAction(int courseId, ArrayList<Integer> questionIds,
            int start) {
        this.courseId = courseId;
        this.questionIds = questionIds;
        this.start = start;
    }

    @Override
    public BaseEntry<List<Question>> execute() throws Exception {
        return QuestionService.getQuestionList(this.courseId, this.questionIds,
                this.start);
    }

}
