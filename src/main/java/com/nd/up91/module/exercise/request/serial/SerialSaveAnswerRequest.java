/*
 * Sends one user answer for one question of a serial to the server and reports back only whether a
 * reply entity arrived. The constructor wraps the caller's Boolean listener and fills the form
 * parameters from the answer and the current exercise's platform code. It then adds headers that
 * name the action and the question id. The server's UserAnswer is never passed on: callers get
 * true for a non-null body and false otherwise.
 */
package com.nd.up91.module.exercise.request.serial;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.List;

/**
 * 更新用户作答
 */
public class SerialSaveAnswerRequest extends EntityRequest<UserAnswer> {

    public SerialSaveAnswerRequest(ExerciseRequire require, String serialId, int questionId, UserAnswer answer, SuccessListener<Boolean> listener, FailListener errorListener) {
        // genCheckResultListener is static so it can be called inside the super(...) argument
        // list, before the instance exists.
        super(require, UserAnswer.class, genCheckResultListener(listener), errorListener);
        genParams(serialId, questionId, answer);
        generateHeaders(questionId);
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/serial/save";
    }

    protected void generateHeaders(int questionId) {
        putHeader("Category", "answer");
        putHeader("Action", "save");
        putHeader("value", String.valueOf(questionId));
    }

    /**
     * 构建组装好的数据返回具体结果
     */
    private static SuccessListener<UserAnswer> genCheckResultListener(final SuccessListener<Boolean> listener) {
        return new SuccessListener<UserAnswer>() {
            @Override
            public void onResponse(UserAnswer userAnswer) {
                if (listener != null) {
                    listener.onResponse(userAnswer != null);
                }
            }
        };
    }

    private void genParams(String serialId, int questionId, UserAnswer answer) {
        Params params = new Params();
        params.put("serialId", serialId);
        params.put("questionId", questionId);
        params.put("costSeconds", answer.getCostSeconds());
        // Reads global state, so ExerciseStatusContainer must hold a current exercise when this
        // request is built.
        params.put("platCode", ExerciseStatusContainer.getCurrentExercise().getModuleRequire().getInfo().getPlatCode());
        List<String> answers = answer.genAnswerList();
        // Each answer string is put under the same "answers" key, one call per entry; an empty
        // list adds none.
        for (String sub : answers) {
            params.put("answers", sub);
        }
        setParams(params);
    }
}
