/*
 * Action that saves the answer to one question in a serial by calling the API from
 * AppClient.INSTANCE directly, rather than through a service class, and returns the UserAnswer
 * result.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.UserAnswer;

import java.util.ArrayList;

public class CommitSerialAnswerAction implements Action<UserAnswer> {
    private int courseId;
    private String serialId;
    private int questionId;
    private int costSeconds;
    private String platCode;
    private ArrayList<String> userAnswers;

    public CommitSerialAnswerAction() {
    }

    public CommitSerialAnswerAction(int courseId, String serialId, int questionId,
            int costSeconds, String platCode, ArrayList<String> userAnswers) {
        this.courseId = courseId;
        this.serialId = serialId;
        this.questionId = questionId;
        this.costSeconds = costSeconds;
        this.platCode = platCode;
        this.userAnswers = userAnswers;
    }

    @Override
    public UserAnswer execute() throws Exception {
        // The arguments go to saveSerialUserAnswers in the same order as the constructor's
        // parameters, and only the getData() part of the response is returned to the caller.
        return AppClient.INSTANCE
                       .getApi()
                       .saveSerialUserAnswers(courseId, serialId, questionId,
                               costSeconds, platCode, userAnswers).getData();
    }
}
