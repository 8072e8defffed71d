/*
 * Likes a note by calling the exercise API directly. praiseNote gets courseId, questionId and the
 * note owner's user id with the cancelable flag set, and the reply envelope is checked before its
 * data is returned.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.RequestIntResult;

public class ZanNote implements Action<RequestIntResult> {

    private int courseId;
    private String noteUserId;
    private int questionId;

    public ZanNote(int courseId, String noteUserId, int questionId) {
        this.courseId = courseId;
        this.noteUserId = noteUserId;
        this.questionId = questionId;
    }

    @Override
    public RequestIntResult execute() throws Exception {
        // cancelable: a second like of the same note takes the like back (result 3 = toggled).
        BaseEntry<RequestIntResult> entry = AppClient.INSTANCE.getApi().praiseNote(courseId, questionId, noteUserId, true);
        // A non-zero Code becomes a BizException here, so getData is reached only for a successful
        // reply.
        entry.throwExceptionIfError();
        return entry.getData();
    }

}
