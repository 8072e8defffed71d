/*
 * Loads questions by id, either from a list or from a single id, and stores them after parsing.
 * The single-id constructor wraps the id in a one-element list and delegates. Parsing goes through
 * EntityRequest. The override then formats each question's text and saves the whole list before
 * the result reaches the listener, including when this request is parsed as part of a
 * MultiRequest.
 */
package com.nd.up91.module.exercise.request;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据题目id加载题目
 */
public class QuestionScopeRequest extends EntityRequest<List<Question>> {

    public QuestionScopeRequest(ExerciseRequire paper, List<Integer> ids,
                                SuccessListener<List<Question>> listener, FailListener errorListener) {
        super(paper, Question.LIST_TYPE_TOKEN, listener, errorListener);
        genParams(ids);
    }

    public QuestionScopeRequest(ExerciseRequire paper, int questionId,
                                SuccessListener<List<Question>> listener, FailListener errorListener) {
        this(paper, convertIds(questionId), listener, errorListener);
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/question/list";
    }

    private static List<Integer> convertIds(int id) {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(id);
        return ids;
    }

    private void genParams(List<Integer> ids) {
        // A null list leaves the request without its own parameters, so only the common ones added
        // by EntityRequest are sent.
        if (ids != null) {
            Params params = new Params();
            for (Integer id : ids) {
                params.put("questionIds", id.intValue());
            }
            setParams(params);
        }
    }

    @Override
    protected List<Question> parseResponseBody(byte[] response) throws VolleyError {
        List<Question> questions = super.parseResponseBody(response);
        for (Question question : questions) {
            question.textFormat();
        }
        // Saving follows formatting, so the stored questions carry the formatted text.
        Question.saveQuestions(questions);
        return questions;
    }
}
