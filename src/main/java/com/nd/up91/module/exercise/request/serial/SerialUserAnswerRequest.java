/*
 * Fetches the user's recorded answers for chosen questions of a serial and decodes the reply as a
 * list of UserAnswer through the type token. No fail listener is passed to the base request.
 */
package com.nd.up91.module.exercise.request.serial;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.List;

/**
 * 获取试卷中用户作答情况
 */
public class SerialUserAnswerRequest extends EntityRequest<List<UserAnswer>> {

    public SerialUserAnswerRequest(ExerciseRequire require, String serialId, List<Integer> quizIds, SuccessListener<List<UserAnswer>> listener) {
        super(require, UserAnswer.LIST_TYPE_TOKEN, listener, null);
        genParams(serialId, quizIds);
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/serial/useranswer";
    }

    private void genParams(String serialId, List<Integer> quizIds) {
        Params params = new Params();
        params.put("serialId", serialId);
        // Every question id is put under the repeated "questionIds" key. A null quizIds list
        // throws here, and an empty one sends only serialId.
        for (Integer integer : quizIds) {
            params.put("questionIds", integer.intValue());
        }
        this.setParams(params);
    }
}
