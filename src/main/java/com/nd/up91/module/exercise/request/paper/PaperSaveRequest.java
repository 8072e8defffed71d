/*
 * Saves progress on a paper, or starts one, with an optional answer to a single question. The
 * constructor builds the JSON body with isCommit set to false, adds the answer headers, and
 * expects a Boolean reply. The static genPaperSaveBody is shared with PaperCommitRequest, which
 * calls it with isCommit set to true.
 */
package com.nd.up91.module.exercise.request.paper;

import com.google.gson.Gson;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.PaperSaveRequestEntry;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.base.EntityJsonRequest;

public class PaperSaveRequest extends EntityJsonRequest<Boolean> {

    public PaperSaveRequest(ExerciseRequire require, int pid, boolean isBegin, UserAnswer answer,
                            SuccessListener<Boolean> listener, FailListener errorListener) {

        // Here isBegin becomes the isStart flag of the body, and isCommit is always false.
        super(require, Boolean.class,
                genPaperSaveBody(require, pid, false, isBegin, answer),
                listener, errorListener);
        // The value header carries the question id only when an answer is given, since
        // genPaperSaveBody also accepts null.
        putHeader("Category", "answer");
        putHeader("Action", "save");
        if (answer != null) {
            putHeader("value", String.valueOf(answer.getQuestionId()));
        }
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/paper/save";
    }

    /**
     * 试卷存档请求，可以上传一道题的用户答案或者不传用户答案，用于提交等等
     * @param pid paperId
     * @param isCommit true表示用于对整张试卷做提交，false表示做缓存
     * @param isStart true表示用于启动某张试卷
     * @param answer 用户提交的答案
     * @return 生成的json字符串
     */
    public static String genPaperSaveBody(ExerciseRequire require, int pid,boolean isCommit,boolean isStart,
                                          UserAnswer answer){
        // Every call reads require.getInfo().getPlatCode(), so require and the object returned by
        // getInfo must not be null.
        PaperSaveRequestEntry entry = new PaperSaveRequestEntry(pid, isCommit, isStart,
                                                                require.getInfo().getPlatCode());
        // At most one answer is added, holding the question id, the answer list from genAnswerList
        // and the seconds spent. With null, the body carries only the paper flags.
        if(answer != null){
            entry.addUserAnswer(new PaperSaveRequestEntry.RequestAnswer(answer.getQuestionId(),
                                                                      answer.genAnswerList(),
                                                                      answer.getCostSeconds()));
        }
        // A new Gson instance serializes the whole entry on each call.
        return new Gson().toJson(entry);
    }
}
