/*
 * Runs paper exercises against the remote API for the user's current course and mirrors fetched
 * data into the local database. buildPaperExercise reads a paper's parts and flattens their
 * question ids. It downloads questions and collect results in batches of at most 50, optionally
 * registers the start of the attempt through commitPaperQuestionAnswer, then caches the questions
 * and the question order and returns the part layout. getPaperUserAnswerDetail loads saved answers
 * with the same batching and caches them per user. The remaining methods are thin calls for
 * statistics, ranking and collect results, where result code 1 means success.
 */
package com.up91.android.exercise.service.biz;

import android.util.Log;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.loader.ModelDao;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;
import com.nd.hy.android.hermes.frame.loader.util.SelectionUtil;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.base.BaseModelDao;
import com.up91.android.exercise.base.BizException;
import com.up91.android.exercise.base.ExerciseConfig;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.AnswerResult;
import com.up91.android.exercise.service.model.CollectResult;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.paper.PaperRank;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.service.model.request.RequestPaperAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaperExerciseService {
    /**
     * Success code for the save and remove collect endpoints.
     */
    private static final int REQUEST_SUCCESS = 1;
    /**
     * Largest number of question ids sent in one request; longer id lists are split into
     * consecutive batches of this size.
     */
    private static final int MAX_QUESTIONID_SIZE = 50;

    /**
     * 获取练习数据
     */
    public static PaperInfo buildPaperExercise(int paperId, boolean isStartExercise) throws BizException {
        // Non-positive paper ids return null before any network call.
        if (paperId <= 0) {
            return null;
        }
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        // Only the first paper in the returned list is used.
        BaseEntry<List<Paper>> result = AppClient.INSTANCE.getApi().getPaperDetail(courseId, paperId);
        result.throwExceptionIfError();
        if (result.getData() != null && result.getData().size() > 0) {
            List<Paper.PaperPart> paperParts = result.getData().get(0).getPaperPart();
            if (paperParts != null && paperParts.size() > 0) {
                List<Integer> questionIds = new ArrayList<>();
                List<String> paperPartTitleList = new ArrayList<>();
                HashMap<String, List<Integer>> paperPartQuestionCategory = new HashMap<>();
                // Ids are concatenated in part order to give the paper's overall question
                // sequence, and each part title maps to its own id list; two parts sharing a title
                // keep only the later list in the map but both entries in the title list.
                for (Paper.PaperPart paperPart : paperParts) {
                    questionIds.addAll(paperPart.getPartQuizIds());
                    paperPartTitleList.add(paperPart.getPartTitle());
                    paperPartQuestionCategory.put(paperPart.getPartTitle(), paperPart.getPartQuizIds());
                }
                if (questionIds != null && questionIds.size() > 0) {
                    List<Question> questions = new ArrayList<>();
                    List<CollectResult> collectResultList = new ArrayList<>();
                    // Batch count is the ceiling of ids over 50, e.g. 120 ids give ceil(2.4) = 3
                    // batches.
                    int page = (int) Math.ceil(1.0f * questionIds.size() / MAX_QUESTIONID_SIZE);
                    for (int i = 0; i < page; i++) {
                        List<Integer> tempQuestionIds = new ArrayList<>();
                        // postQuestionSize is how many ids remain after this batch, and zero or
                        // less marks the last batch, which takes the tail. For 120 ids, batches 0
                        // and 1 take indices 0-49 and 50-99, and batch 2 has 120 - 150 = -30, so
                        // it copies 100-119.
                        int postQuestionSize = questionIds.size() - (i + 1) * MAX_QUESTIONID_SIZE;
                        int start = i * MAX_QUESTIONID_SIZE;
                        if (postQuestionSize <= 0) {
                            tempQuestionIds.addAll(questionIds.subList(start, questionIds.size()));
                        } else {
                            tempQuestionIds.addAll(questionIds.subList(start, (start + MAX_QUESTIONID_SIZE)));
                        }
                        // Each batch makes two requests, questions then collect results, and an
                        // error from either aborts the build with BizException before anything is
                        // cached.
                        BaseEntry<List<Question>> questionListResult = AppClient.INSTANCE.getApi().getQuestionList(AssistModule.INSTANCE.getUserState().getCurrCourseId(), tempQuestionIds);
                        questionListResult.throwExceptionIfError();
                        BaseEntry<List<CollectResult>> collectResult = AppClient.INSTANCE.getApi().getCollectResult(courseId, tempQuestionIds);
                        collectResult.throwExceptionIfError();
                        if (collectResult != null) {
                            collectResultList.addAll(collectResult.getData());
                        }
                        if (questionListResult != null) {
                            questions.addAll(questionListResult.getData());
                        }
                    }
                    // When starting, an empty non-final save with the begin flag is sent only
                    // after all questions are downloaded; a false result returns null and nothing
                    // is cached.
                    if (isStartExercise) {
                        if (commitPaperQuestionAnswer(paperId, null, false, true) == false) {
                            return null;
                        }
                    }
                    if (questions != null && questionIds.size() > 0) {
                        // Maps question id to its collect result; questions missing from the
                        // response get -1 below.
                        HashMap<Integer, Integer> collectResultMap = new HashMap<>();
                        if (collectResultList != null && collectResultList.size() > 0) {
                            for (CollectResult collectResultBean : collectResultList) {
                                collectResultMap.put(collectResultBean.getQuestionId(),
                                        collectResultBean.getResult());
                            }
                        }
                        for (Question question : questions) {
                            // Questions are tagged with the current user id so they match the uid
                            // filter used for caching.
                            question.setUid(AssistModule.INSTANCE.getUserState().getUserId() + "");
                            if (collectResultMap.get(question.getQuestionId()) != null) {
                                question.setCollectResult(collectResultMap.get(question.getQuestionId()).intValue());
                            } else {
                                question.setCollectResult(-1);
                            }
                        }
                        //save
                        ProviderCriteria criteria = new ProviderCriteria("uid", uid);
                        // The DAO's where clause matches on uid only, not on paper or course.
                        BaseModelDao<Question> modelDao = new BaseModelDao<>(Question.class, criteria.getWhereClause(), criteria.getWhereParams());
                        modelDao.updateList(questions);
                        //记录题目序列
                        ExerciseSerial exerciseSerial = new ExerciseSerial();
                        // The serial stores the flattened question order for this user, course and
                        // paper, with the paper id kept as raceId.
                        exerciseSerial.setQuestionIds(questionIds);
                        exerciseSerial.setUid(uid + "");
                        exerciseSerial.setCourseId(courseId);
                        exerciseSerial.setRaceId(paperId);
                        exerciseSerial.save();
                        // The caller gets the flattened ids, the part titles in order and the
                        // title-to-ids map to lay out the paper.
                        PaperInfo paperInfo = new PaperInfo();
                        paperInfo.setQuestionIds(questionIds);
                        paperInfo.setPaperPartTitle(paperPartTitleList);
                        paperInfo.setPaperPartQuestionCategory(paperPartQuestionCategory);
                        return paperInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 提交用户的试卷答案
     */
    public static boolean commitPaperQuestionAnswer(int paperId, List<RequestAnswer> itemList, boolean isCommit, boolean isBegin) throws BizException {
        // Non-positive paper ids return false with no request.
        if (paperId <= 0) {
            return false;
        }
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        // The platform code from ExerciseConfig and both flags travel in the request body;
        // buildPaperExercise passes a null item list with isBegin true to mark the start.
        RequestPaperAnswer requestPaperAnswer = new RequestPaperAnswer(paperId, ExerciseConfig.PLAT_CODE, itemList, isCommit, isBegin);
        // isCommit picks the endpoint: false saves answers in progress and returns the server's
        // boolean, while true submits the paper and returns true when statistics come back.
        if(!isCommit) {
            BaseEntry<RequestBooleanResult> result = AppClient.INSTANCE.getApi().SavePaperQuestionAnswer(courseId, requestPaperAnswer);
            result.throwExceptionIfError();
            return result.getData().getResult();
        } else {
            BaseEntry<PaperStatistics> result = AppClient.INSTANCE.getApi().commitPaperQuestionAnswer(courseId, requestPaperAnswer);
            result.throwExceptionIfError();
            return (result.getData() != null)? true: false;
        }
    }

    /**
     * 获取用户试卷答案创建并保存,设置用户答案状态
     */
    public static boolean getPaperUserAnswerDetail(int paperId, List<Integer> questionIds) throws BizException {
        // A null or empty id list or a non-positive paper id returns false without a request.
        if (questionIds != null && questionIds.size() > 0 && paperId > 0) {
            int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
            // Same batching of at most 50 ids per request as buildPaperExercise.
            int page = (int) Math.ceil(1.0f * questionIds.size() / MAX_QUESTIONID_SIZE);
            List<UserAnswer> userAnswerList = new ArrayList<>();
            for(int i = 0; i < page; i++) {
                List<Integer> tempQuestionIds = new ArrayList<>();
                int postQuestionSize = questionIds.size() - (i + 1) * MAX_QUESTIONID_SIZE;
                int start = i * MAX_QUESTIONID_SIZE;
                if(postQuestionSize <= 0) {
                    tempQuestionIds.addAll(questionIds.subList(start, questionIds.size()));
                } else {
                    tempQuestionIds.addAll(questionIds.subList(start, (start + MAX_QUESTIONID_SIZE)));
                }
                BaseEntry<List<UserAnswer>> result = AppClient.INSTANCE.getApi().getPaperUserAnswerDetail(courseId,
                        paperId, tempQuestionIds);
                result.throwExceptionIfError();
                // A batch with no data ends the load with false, and answers gathered from earlier
                // batches are not cached.
                if(result.getData() != null) {
                    userAnswerList.addAll(result.getData());
                } else {
                    return false;
                }
            }
            if (userAnswerList != null && userAnswerList.size() > 0) {
                // setUserAnswerState is applied to the whole list before it is saved.
                AnswerResult.setUserAnswerState(userAnswerList);
                //save
                ModelDao<UserAnswer> dao = new ModelDao<UserAnswer>(UserAnswer.class);
                // Answers are cached under a where clause on uid only, and updateList also
                // receives DatabaseManager.getUserAnswersCount().
                String userSelection = SelectionUtil.getSelectionByColumns("uid");
                dao.setWhere(userSelection);
                dao.setWhereArgs(new String[]{AssistModule.INSTANCE.getUserState().getUserId() + ""});
                dao.updateList(userAnswerList, DatabaseManager.getUserAnswersCount());
            }
            // Also true when every batch returned an empty list, in which case nothing is written.
            return true;
        }
        return false;
    }

    /**
     * 试卷分析
     */
    public static ArrayList<PaperStatistics> getPaperAnalysisResult(ArrayList<Integer> paperIds) {
        Log.i("@@@@", paperIds.toString());
        // Fetches statistics for several papers in one call; the entry is not checked for an error
        // and its data is returned as is.
        BaseEntry<ArrayList<PaperStatistics>> result = AppClient.INSTANCE.getApi().getPaperStatistics(AssistModule.INSTANCE.getUserState().getCurrCourseId(), paperIds);
        return result.getData();
    }

    /**
     * 试卷排名接口
     */
    public static ArrayList<Object> getPaperRank(int paperId, int count) throws BizException {
        // Builds a mixed list with the PaperRank rows first and, when available, one
        // PaperStatistics for this paper as the last element, so callers must check element types.
        ArrayList<Object> result = new ArrayList<>();
        BaseEntry<List<PaperRank>> resultRank = AppClient.INSTANCE.getApi().getPaperRank(AssistModule.INSTANCE.getUserState().getCurrCourseId(), paperId, count);
        resultRank.throwExceptionIfError();
        result.addAll(resultRank.getData());
        ArrayList<Integer> paperIds = new ArrayList<>();
        paperIds.add(paperId);
        // Statistics are requested with a one-id list, and only the first result is appended.
        BaseEntry<ArrayList<PaperStatistics>> resultStatistics = AppClient.INSTANCE.getApi().getPaperStatistics(AssistModule.INSTANCE.getUserState().getCurrCourseId(), paperIds);
        resultStatistics.throwExceptionIfError();
        if (resultStatistics.getData() != null && resultStatistics.getData().size() >= 1) {
            result.add(resultStatistics.getData().get(0));
        }
        return result;
    }

    /**
     * 获取收藏结果
     */
    public static ArrayList<CollectResult> getCollectResult(List<Integer> questionIds) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        // Returns null for a null or empty id list and for an empty response rather than an empty
        // list; no batching is applied here.
        if (questionIds != null && questionIds.size() > 0) {
            BaseEntry<List<CollectResult>> result =AppClient.INSTANCE.getApi().getCollectResult(courseId,questionIds);
            result.throwExceptionIfError();
            return (result.getData() != null && result.getData().size() > 0)? (ArrayList<CollectResult>)result.getData(): null;
        }
        return null;
    }

    /**
     * 提交收藏结果
     */
    public static Boolean saveCollect(SaveCollectResult saveCollectResult) throws BizException {
        // The single item is wrapped in a list because the endpoint takes a list.
        List<SaveCollectResult> saveCollectResultList = new ArrayList<>();
        saveCollectResultList.add(saveCollectResult);
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        BaseEntry<RequestIntResult> result = AppClient.INSTANCE.getApi().saveCollect(courseId,saveCollectResultList);
        result.throwExceptionIfError();
        // Any result code other than 1 yields false.
        return (REQUEST_SUCCESS == result.getData().getResult())? true : false;
    }

    /**
     * 移除收藏
     */
    public static boolean removeCollect(ArrayList<Integer> questionIds) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        // All ids go in one request; true only when the result code is 1.
        BaseEntry<RequestIntResult> result = AppClient.INSTANCE.getApi().removeCollect(courseId, questionIds);
        result.throwExceptionIfError();
        return (REQUEST_SUCCESS == result.getData().getResult())? true: false;
    }
}
