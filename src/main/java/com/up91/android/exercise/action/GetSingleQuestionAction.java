/*
 * Action that loads one question by calling QuestionService.getSingleQuestion with the stored
 * course id and question id, in that order, and returning the Question it gives. Both ids are 0
 * after the no-argument constructor.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.QuestionService;
import com.up91.android.exercise.service.model.question.Question;

public class GetSingleQuestionAction implements Action<Question> {
    private int courseId;
    private int questionId;

    public GetSingleQuestionAction() {
    }

    public GetSingleQuestionAction(int courseId, int questionId) {
        this.courseId = courseId;
        this.questionId = questionId;
    }

    @Override
    public Question execute() throws Exception {
        return QuestionService.getSingleQuestion(courseId, questionId);
    }

}
