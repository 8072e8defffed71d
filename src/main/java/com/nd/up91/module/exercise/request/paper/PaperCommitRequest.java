/*
 * Submits a whole paper. It reuses PaperSaveRequest's body builder with isCommit set to true and
 * isStart set to false, and posts to the same save path. The reply is parsed as Statistics, not as
 * the Boolean that PaperSaveRequest reads.
 */
package com.nd.up91.module.exercise.request.paper;

import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.Statistics;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.base.EntityJsonRequest;

public class PaperCommitRequest extends EntityJsonRequest<Statistics> {

    public PaperCommitRequest(ExerciseRequire require, int pid, UserAnswer answer,
                              SuccessListener<Statistics> listener, FailListener errorListener) {
        // Unlike PaperSaveRequest, this constructor sets no Category, Action or value headers.
        super(require, Statistics.class,
                PaperSaveRequest.genPaperSaveBody(require, pid, true, false, answer),
                listener, errorListener);
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/paper/save";
    }
}
