/*
 * Saves a note text for one question through NoteService.saveNote and returns its
 * RequestIntResult.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.NoteService;
import com.up91.android.exercise.service.model.RequestIntResult;

public class SaveNote implements Action<RequestIntResult> {

    private int questionId;
    private String content;

    /**
     * The constructor keeps questionId and content; the courseId argument reaches no field.
     */
    public SaveNote(int courseId, int questionId, String content) {
        // The service saves under the current course.
        this.questionId = questionId;
        this.content = content;
    }

    @Override
    public RequestIntResult execute() throws Exception {
        return NoteService.saveNote(questionId, content);
    }

}
