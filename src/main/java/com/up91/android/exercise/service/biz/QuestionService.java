/*
 * Fetches question bodies by id for a given course and caches them in the local store under the
 * current user's id. getQuestionList also merges each question's favourite state and writes at a
 * caller-supplied offset, then returns the raw response. getSingleQuestion fetches one question
 * and saves it directly, without a favourite state.
 */
package com.up91.android.exercise.service.biz;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.loader.ModelDao;
import com.nd.hy.android.hermes.frame.loader.util.SelectionUtil;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.base.BizException;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.CollectResult;
import com.up91.android.exercise.service.model.question.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取题目相关...
 */
public class QuestionService {

    /**
     * Loads the questions and favourite states for the given ids in two calls. It stamps the
     * current user id, stores the list at start, and returns the server response.
     */
    public static BaseEntry<List<Question>> getQuestionList(int courseId, List<Integer> questionList, int start) throws BizException {

        BaseEntry<List<Question>> entry = AppClient.INSTANCE.getApi().getQuestionList(courseId, questionList);

        entry.throwExceptionIfError();


        BaseEntry<List<CollectResult>> collectResultBaseEntry = AppClient.INSTANCE.getApi().getCollectResult(courseId, questionList);

        collectResultBaseEntry.throwExceptionIfError();


        List<Question> questions = entry.getData();
        if (questions != null && questions.size() > 0) {

            HashMap<Integer,Integer> collectResultMap = new HashMap<>();

            if (collectResultBaseEntry.getData() != null && collectResultBaseEntry.getData().size() > 0) {

                List<CollectResult> collectResultList = collectResultBaseEntry.getData();
                for (CollectResult collectResultBean : collectResultList) {
                    collectResultMap.put(collectResultBean.getQuestionId(), collectResultBean.getResult());
                }
            }

            for (Question question : questions) {

                question.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());

                if (collectResultMap.get(question.getQuestionId()) != null) {
                    question.setCollectResult(collectResultMap.get(question.getQuestionId()));
                } else {
                    // Questions with no favourite record are marked −1.
                    question.setCollectResult(-1);
                }
            }

            ModelDao<Question> questionDao = new ModelDao<>(Question.class);
            questionDao.setWhere(SelectionUtil.getSelectionByColumns("uid"));
            questionDao.setWhereArgs(new String[]{
                    "" + AssistModule.INSTANCE.getUserState().getUserId() + ""
            });
            // start is the position in the user's cached list where this batch is written.
            questionDao.updateList(questions, start);

        }

        // The returned entry holds the same question objects that were just modified, so callers
        // see the uid and favourite values.
        return entry;
    }


    /**
     * 获取单个题目信息
     */
    public static Question getSingleQuestion(int courseId, int questionId) throws BizException {

        // A one-element id list reuses the batch endpoint to fetch a single question.
        ArrayList<Integer> questionList = new ArrayList<>();
        questionList.add(questionId);

        BaseEntry<List<Question>> entry = AppClient.INSTANCE.getApi().getQuestionList(courseId, questionList);
        entry.throwExceptionIfError();

        List<Question> questions = null;
        Question question = null;
        questions = entry.getData();
        if (questions != null && questions.size() > 0) {
            question = questions.get(0);
            question.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());
            // Only the first returned question is stamped with the uid and saved. The method
            // returns null when the server returns none.
            question.save();
        }
        return question;
    }
}
