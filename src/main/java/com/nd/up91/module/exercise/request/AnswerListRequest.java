/*
 * Fetches answers for a list of question ids and hands them to the caller as UserAnswer objects.
 * The constructor sends the ids as form parameters through EntityRequest, which parses the reply
 * into CommonAnswerEntry items using LIST_TYPE_TOKEN. A wrapping listener then converts each entry
 * before calling the caller's listener.
 */
package com.nd.up91.module.exercise.request;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.CommonAnswerEntry;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询问题答案请求
 */
public class AnswerListRequest extends EntityRequest<List<CommonAnswerEntry>> {
    public AnswerListRequest(ExerciseRequire paper, List<Integer> questionIds,
                             SuccessListener<List<UserAnswer>> listener, FailListener errorListener) {
        // The caller's listener expects UserAnswer, but the base parser yields CommonAnswerEntry,
        // so an adapter listener is passed to super instead.
        super(paper, CommonAnswerEntry.LIST_TYPE_TOKEN, genResponseListener(listener), errorListener);
        setParams(genParams(questionIds));
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/answer/list";
    }

    private static Params genParams(List<Integer> questionIds) {
        Params params = new Params();
        // Every id is put under the same key questionIds. A null list throws here, since it is
        // iterated directly.
        for (Integer questionId : questionIds) {
            params.put("questionIds", questionId.intValue());
        }
        return params;
    }

    private static SuccessListener<List<CommonAnswerEntry>> genResponseListener(final SuccessListener<List<UserAnswer>> listener) {
        return new SuccessListener<List<CommonAnswerEntry>>() {
            @Override
            public void onResponse(List<CommonAnswerEntry> commonAnswerEntries) {
                // With no caller listener the parsed entries are dropped. Otherwise order is kept,
                // so entry i becomes answer i.
                if (listener != null) {
                    List<UserAnswer> answers = new ArrayList<UserAnswer>();
                    for (CommonAnswerEntry entry : commonAnswerEntries) {
                        answers.add(new UserAnswer(entry));
                    }
                    listener.onResponse(answers);
                }
            }
        };
    }
}
