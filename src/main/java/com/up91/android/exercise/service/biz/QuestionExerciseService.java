/*
 * Loads exercise questions from the remote API, attaches each user's favourite state and practice
 * serial, caches them locally under the current user's id, and submits answers. Two methods split
 * long id lists into pages of at most 50 entries: getErrorQuestionIds and the int overload of
 * getCollectQuestionInPage. Each page is a map keyed by page index. A caller then passes one
 * page's map to getErrorQuestionInPage or the map overload of getCollectQuestionInPage. Those
 * fetch the question bodies and write them into the local store at an offset derived from the page
 * index. Every API response goes through throwExceptionIfError, so server errors reach callers as
 * BizException.
 */
package com.up91.android.exercise.service.biz;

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
import com.up91.android.exercise.service.model.BrushQuestion;
import com.up91.android.exercise.service.model.CollectResult;
import com.up91.android.exercise.service.model.ErrorQuestion;
import com.up91.android.exercise.service.model.MarkListEntry;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.model.SingleErrorQuestion;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.model.request.ErrorQuestionId;
import com.up91.android.exercise.service.model.request.RequestBrushAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 刷题相关
 */
public class QuestionExerciseService {

    /**
     * Used in three ways: the page size for splitting id lists, the count requested from the brush
     * and mark-list endpoints, and the upper bound on a page map that the per-page loaders will
     * accept.
     */
    private static final int MAX_QUESTION_SIZE = 50;

    /**
     * Builds the full list of wrong-answer question ids for a type, a catalog, or both, and splits
     * it into pages. The result maps page index to a map of question id to entry. It returns null
     * when both filters are negative or when the server returns no ids.
     */
    public static HashMap<Integer, HashMap<Integer, SingleErrorQuestion>> getErrorQuestionIds(int type, int catalogId) throws BizException {

        HashMap<Integer, HashMap<Integer, SingleErrorQuestion>> pageSingleErrorQuestionMap = null;

        // Only a negative filter counts as absent. When both are absent the method returns before
        // any network call.
        if (type < 0 && catalogId < 0) {
            return null;
        }
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();

        //先要获取所有的题序
        BaseEntry<List<ErrorQuestion>> entry = null;
        // The endpoint depends on which filters are non-negative. With both set, the
        // type-and-catalog list is used; with only the catalog set, the catalog list; otherwise
        // only the type is set and the type list is used.
        if (type >= 0 && catalogId >= 0) {

            entry = AppClient.INSTANCE.getApi().getErrorQuestionList(type, catalogId, courseId);

        } else if (catalogId >= 0) {

            entry = AppClient.INSTANCE.getApi().getErrorQuestionCatalogIdList(catalogId, courseId);

        } else {
            entry = AppClient.INSTANCE.getApi().getErrorQuestionTypeList(type, courseId);
        }
        // After this call the response is known to be successful, so the data below comes from a
        // valid reply.
        entry.throwExceptionIfError();

        List<ErrorQuestion> errorQuestionList = entry.getData();
        if (errorQuestionList != null && errorQuestionList.size() > 0) {
            List<SingleErrorQuestion> singleErrorQuestionList = new ArrayList<>();
            // Each server group carries one serial id and one type for several question ids. The
            // loop flattens them into one entry per id, so every entry keeps the serial and type
            // of its group.
            for (int i = 0; i < errorQuestionList.size(); i++) {
                List<Integer> questionids = errorQuestionList.get(i).getQuestionId();
                for (int j = 0; j < questionids.size(); j++) {
                    SingleErrorQuestion singleErrorQuestion = new SingleErrorQuestion();
                    singleErrorQuestion.setQuestionId(questionids.get(j));
                    singleErrorQuestion.setSerialId(errorQuestionList.get(i).getSerialId());
                    singleErrorQuestion.setType(errorQuestionList.get(i).getType());
                    singleErrorQuestionList.add(singleErrorQuestion);
                }
            }
            if (singleErrorQuestionList != null && singleErrorQuestionList.size() > 0) {

                // The page count is the entry count divided by 50, rounded up. For example, 120
                // entries give ceil(2.4) = 3 pages: indexes 0–49, 50–99 and 100–119.
                int pageTotal = (int) (Math.ceil(singleErrorQuestionList.size() * 1.0f / MAX_QUESTION_SIZE));
                pageSingleErrorQuestionMap = new HashMap<>();

                for (int i = 0; i < pageTotal; i++) {

                    List<SingleErrorQuestion> tempSingleErrorQuestionList = new ArrayList<>();

                    HashMap<Integer, SingleErrorQuestion> tempPageSingleQuestionList = new HashMap<>();

                    // This counts the entries left after the end of page i. For 120 entries and i
                    // = 2 it is 120 − 150 = −30, so the last page takes the tail from 100 to 120.
                    // For i = 0 it is 70, so exactly 50 entries are taken.
                    int postQuestionSize = singleErrorQuestionList.size() - (i + 1) * MAX_QUESTION_SIZE;

                    int start = i * MAX_QUESTION_SIZE;

                    if (postQuestionSize <= 0) {
                        tempSingleErrorQuestionList.addAll(singleErrorQuestionList.subList(start, singleErrorQuestionList.size()));
                    } else {
                        tempSingleErrorQuestionList.addAll(singleErrorQuestionList.subList(start, start + MAX_QUESTION_SIZE));
                    }

                    for (SingleErrorQuestion singleErrorQuestion : tempSingleErrorQuestionList) {
                        // Entries within a page are keyed by question id. If one id appears twice
                        // on a page, the later entry wins, so a page map can hold fewer than 50
                        // items.
                        tempPageSingleQuestionList.put(singleErrorQuestion.getQuestionId(), singleErrorQuestion);
                    }

                    pageSingleErrorQuestionMap.put(i, tempPageSingleQuestionList);
                }
            }
        }

        return pageSingleErrorQuestionMap;
    }

    /**
     * Sends the per-question state in the request object to the error-question endpoint. It
     * returns the boolean result reported by the server.
     */
    public static boolean setErrorQuestionIWill(ErrorQuestionId errorQuestionId) throws BizException {

        // The current course id is written into the caller's request object, which is then read
        // back when building the call. The caller's object keeps this course id afterwards.
        errorQuestionId.setCourseId(AssistModule.INSTANCE.getUserState().getCurrCourseId());

        BaseEntry<RequestBooleanResult> entry = AppClient.INSTANCE.getApi().setErrorQuestionIWill(errorQuestionId.getCourseId(),
                errorQuestionId.getQuestionId(), errorQuestionId.getState());

        entry.throwExceptionIfError();

        return entry != null ? entry.getData().getResult() : false;
    }

    /**
     * Submits one question's answer under its serial id, with the seconds spent, the platform code
     * and the answer list taken from the question's UserAnswer. The question must already hold a
     * serial id and a UserAnswer.
     */
    public static boolean saveErrorQuestionResult(Question question) throws BizException {

        BaseEntry<UserAnswer> entry = AppClient.INSTANCE.getApi().saveSerialUserAnswers(AssistModule.INSTANCE.getUserState().getCurrCourseId(), question.getSerialId(), question.getQuestionId(),
                question.getUserAnswer().getCostSeconds(), ExerciseConfig.PLAT_CODE, question.getUserAnswer().genAnswerList());

        entry.throwExceptionIfError();

        // Returns true whenever the call completes, because error responses throw on the line
        // above.
        return entry != null ? true : false;
    }

    /**
     * Wraps the serial, the platform code and the answers in a single request body for the current
     * course.
     */
    public static boolean saveBrushQuestionAnswer(String serialId, List<BrushAnswer> brushAnswers) throws BizException {

        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();

        RequestBrushAnswer requestBrushAnswer = new RequestBrushAnswer(serialId, ExerciseConfig.PLAT_CODE, brushAnswers);
        BaseEntry<List<UserAnswer>> entry = AppClient.INSTANCE.getApi().saveBrushQuestionAnswer(courseId, requestBrushAnswer);

        entry.throwExceptionIfError();

        List<UserAnswer> list = entry.getData();

        // Success means the server echoed back at least one saved answer. A null or empty list
        // gives false.
        return list != null && list.size() > 0;
    }

    /**
     * Posts the same RequestBrushAnswer body to the same endpoint as saveBrushQuestionAnswer, and
     * reports success by the same rule.
     */
    public static boolean saveSmartQuestionAnswer(String serialId, List<BrushAnswer> brushAnswers) throws BizException {

        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();

        RequestBrushAnswer requestBrushAnswer = new RequestBrushAnswer(serialId, ExerciseConfig.PLAT_CODE, brushAnswers);
        BaseEntry<List<UserAnswer>> entry = AppClient.INSTANCE.getApi().saveBrushQuestionAnswer(courseId, requestBrushAnswer);

        entry.throwExceptionIfError();

        List<UserAnswer> list = entry.getData();

        return  list != null && list.size() > 0;
    }

    /**
     * Asks the server for a practice set and its question ids. It then loads the bodies and
     * favourite states for those ids, caches the questions for the current user, and returns the
     * ids, or null if nothing came back.
     */
    public static ArrayList<Integer> getBrushQuestionInPage(int catalogId, String serialId, int bankId, int pageIndex, int pageSize, int resultMode) throws BizException {

        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();

        // Only the filters and mode go to the server, with a fixed maximum of 50 ids. pageIndex
        // and pageSize are used only for the local write below.
        BaseEntry<BrushQuestion> brushQuestionIdsResult = AppClient.INSTANCE.getApi().getBrushQuestionList(courseId, catalogId, serialId, bankId, resultMode, MAX_QUESTION_SIZE);

        brushQuestionIdsResult.throwExceptionIfError();

        if (brushQuestionIdsResult != null) {
            List<Integer> questionIds = brushQuestionIdsResult.getData().getQuestionIds();
            if (questionIds != null && questionIds.size() > 0) {

                BaseEntry<List<Question>> entry = AppClient.INSTANCE.getApi().getQuestionList(AssistModule.INSTANCE.getUserState().getCurrCourseId(), questionIds);

                entry.throwExceptionIfError();

                // The favourite states are fetched for the same id list, so they can be matched to
                // the questions by question id.
                BaseEntry<List<CollectResult>> collectResultBaseEntry = AppClient.INSTANCE.getApi().getCollectResult(courseId, questionIds);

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

                        // Every question is stamped with the current user id and with the serial
                        // id from the brush response. The uid matches the filter of the DAO below.
                        question.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());

                        question.setSerialId(brushQuestionIdsResult.getData().getSerialId());

                        // Questions with no favourite record get −1 instead of being left unset.
                        if (collectResultMap.get(question.getQuestionId()) != null) {
                            question.setCollectResult(collectResultMap.get(question.getQuestionId()));
                        } else {
                            question.setCollectResult(-1);
                        }

                    }

                    // The DAO is scoped to rows whose uid equals the current user, so one user's
                    // cached questions do not touch another's.
                    BaseModelDao<Question> baseModelDao = new BaseModelDao<>(Question.class, new ProviderCriteria("uid",
                            AssistModule.INSTANCE.getUserState().getUserId()).getWhereClause(),
                            new ProviderCriteria("uid", AssistModule.INSTANCE.getUserState().getUserId()).getWhereParams());
                    // Page 0 replaces the cached list without an offset. Later pages write at
                    // pageIndex × pageSize; for example, page 2 with size 50 starts at position
                    // 100.
                    if (pageIndex == 0) {
                        baseModelDao.updateList(questions);
                    } else {
                        baseModelDao.updateList(questions, pageSize, pageIndex * pageSize);
                    }
                    return (ArrayList<Integer>) brushQuestionIdsResult.getData().getQuestionIds();

                }
            }
        }
        return null;
    }


    /**
     * Loads one page produced by getErrorQuestionIds. It caches the questions with their serial,
     * error type and favourite state, and returns the page's question ids. It returns null when
     * the map is empty, larger than 50, or yields no questions.
     */
    public static ArrayList<Integer> getErrorQuestionInPage(HashMap<Integer, SingleErrorQuestion> singleErrorQuestionMap, int pageIndex, int pageSize) throws BizException {

        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();

        // The upper bound of 50 matches the page size used by getErrorQuestionIds, so a single
        // request never exceeds one page.
        if (singleErrorQuestionMap != null && singleErrorQuestionMap.size() > 0 && singleErrorQuestionMap.size() <= MAX_QUESTION_SIZE) {

            List<Integer> tempQuestionIds = new ArrayList<>();

            // The ids follow the HashMap's iteration order, not the order in the server's original
            // list. The returned list uses this same order.
            for (Iterator<HashMap.Entry<Integer, SingleErrorQuestion>> it = singleErrorQuestionMap.entrySet().iterator(); it.hasNext(); ) {
                HashMap.Entry<Integer, SingleErrorQuestion> entry = it.next();
                SingleErrorQuestion val = entry.getValue();
                tempQuestionIds.add(val.getQuestionId());
            }

            if (tempQuestionIds != null && tempQuestionIds.size() > 0) {

                BaseEntry<List<Question>> entry = AppClient.INSTANCE.getApi().getQuestionList(AssistModule.INSTANCE.getUserState().getCurrCourseId(), tempQuestionIds);

                entry.throwExceptionIfError();

                BaseEntry<List<CollectResult>> collectResultBaseEntry = AppClient.INSTANCE.getApi().getCollectResult(courseId, tempQuestionIds);

                collectResultBaseEntry.throwExceptionIfError();

                if (entry != null) {

                    List<Question> questions = new ArrayList<>();

                    questions.addAll(entry.getData());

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

                            // Serial and type are looked up in the page map by each question's id.
                            // Each returned question therefore inherits the group data recorded by
                            // getErrorQuestionIds.
                            question.setSerialId(singleErrorQuestionMap.get(question.getQuestionId()).getSerialId());

                            question.setErrorQuestionType(singleErrorQuestionMap.get(question.getQuestionId()).getType());

                            if (collectResultMap.get(question.getQuestionId()) != null) {
                                question.setCollectResult(collectResultMap.get(question.getQuestionId()));
                            } else {
                                question.setCollectResult(-1);
                            }

                        }

                        BaseModelDao<Question> baseModelDao = new BaseModelDao<>(Question.class, new ProviderCriteria("uid",
                                AssistModule.INSTANCE.getUserState().getUserId()).getWhereClause(),
                                new ProviderCriteria("uid", AssistModule.INSTANCE.getUserState().getUserId()).getWhereParams());

                        // The offset rule is the same as in getBrushQuestionInPage: page 0
                        // replaces, and later pages start at pageIndex × pageSize.
                        if (pageIndex == 0) {
                            baseModelDao.updateList(questions);
                        } else {
                            baseModelDao.updateList(questions, pageSize, pageIndex * pageSize);
                        }
                        return (ArrayList<Integer>) tempQuestionIds;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Downloads all favourite records for a mark result and catalog, one server page of 50 at a
     * time. It returns a map from page index to that page's records keyed by question id.
     */
    public static HashMap<Integer, HashMap<Integer, CollectResult>> getCollectQuestionInPage(int markResult, int catalogId, int totalCount) throws BizException {

        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();

        HashMap<Integer, HashMap<Integer, CollectResult>> pageCollectResultMap = new HashMap<>();

        int pageIndex = 0;

        int maxPageSize = (int) Math.ceil(totalCount * 1.0f / MAX_QUESTION_SIZE);

        List<CollectResult> collectResultList = new ArrayList<>();

        // One serial is built before the loop and stamped on every record. All pages therefore
        // share a single practice serial.
        String serial = getCollectSerial(catalogId, markResult);

        // maxPageSize is totalCount / 50 rounded up, so 120 gives 3 and pages 0, 1 and 2 are
        // requested; at 0 the do-while runs exactly once.
        do {

            BaseEntry<MarkListEntry> entry = AppClient.INSTANCE.getApi().getMarkList(courseId, markResult, catalogId, pageIndex, MAX_QUESTION_SIZE);

            entry.throwExceptionIfError();

            // The page index advances only inside this block. The loop ends once the index reaches
            // the computed page count.
            if (entry != null) {

                if (entry.getData().getMarkList() != null) {
                    collectResultList.addAll(entry.getData().getMarkList());
                }

                List<CollectResult> tempCollectResultList = entry.getData().getMarkList();

                HashMap<Integer, CollectResult> singleCollectResultMap = new HashMap<>();

                // A page that returns no records adds no key. The resulting map can therefore have
                // gaps or fewer keys than the page count.
                if (tempCollectResultList != null && tempCollectResultList.size() > 0) {

                    for (CollectResult collectResult : tempCollectResultList) {
                        collectResult.setSerialId(serial);
                        singleCollectResultMap.put(collectResult.getQuestionId(), collectResult);
                    }
                    pageCollectResultMap.put(pageIndex, singleCollectResultMap);
                }

                pageIndex++;

            }
        } while (maxPageSize > 0 && pageIndex < maxPageSize);

        return pageCollectResultMap;
    }

    /**
     * Loads the questions for one page map produced by the overload above, and returns that page's
     * ids. The same guards on size and emptiness return null.
     */
    public static ArrayList<Integer> getCollectQuestionInPage(HashMap<Integer, CollectResult> singleCollectQuestionMap, int pageIndex, int pageSize) throws BizException {

        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();

        if (singleCollectQuestionMap != null && singleCollectQuestionMap.size() > 0 && singleCollectQuestionMap.size() <= MAX_QUESTION_SIZE) {

            List<Integer> tempQuestionIds = new ArrayList<>();

            for (Iterator<HashMap.Entry<Integer, CollectResult>> it = singleCollectQuestionMap.entrySet().iterator(); it.hasNext(); ) {
                HashMap.Entry<Integer, CollectResult> entry = it.next();
                CollectResult val = entry.getValue();
                tempQuestionIds.add(val.getQuestionId());
            }

            if (tempQuestionIds != null && tempQuestionIds.size() > 0) {

                BaseEntry<List<Question>> entry = AppClient.INSTANCE.getApi().getQuestionList(courseId, tempQuestionIds);

                entry.throwExceptionIfError();

                if (entry != null) {

                    List<Question> questions = new ArrayList<>();

                    questions.addAll(entry.getData());

                    if (questions != null && questions.size() > 0) {

                        for (Question question : questions) {

                            question.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());
                            // Favourite state and serial come from the matching page record. A
                            // question missing from the map gets −1 and keeps its existing serial.
                            if (singleCollectQuestionMap.get(question.getQuestionId()) != null) {
                                question.setCollectResult(singleCollectQuestionMap.get(question.getQuestionId()).getResult());
                                question.setSerialId(singleCollectQuestionMap.get(question.getQuestionId()).getSerialId());
                            } else {
                                question.setCollectResult(-1);
                            }
                        }

                        BaseModelDao<Question> baseModelDao = new BaseModelDao<>(Question.class, new ProviderCriteria("uid",
                                AssistModule.INSTANCE.getUserState().getUserId()).getWhereClause(),
                                new ProviderCriteria("uid", AssistModule.INSTANCE.getUserState().getUserId()).getWhereParams());

                        if (pageIndex == 0) {
                            baseModelDao.updateList(questions);
                        } else {
                            baseModelDao.updateList(questions, pageSize, pageIndex * pageSize);
                        }
                        return (ArrayList<Integer>) tempQuestionIds;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sent as the mode argument of buildExercise when a serial is created for favourite practice.
     */
    private static final int COLLECT_RESULT_MODEL = 5;

    /**
     * Asks the server to build an exercise for the catalog and mark result in that mode, and
     * returns only the new serial id.
     */
    public static String getCollectSerial(int catalogId, int markResult) throws BizException {

        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();

        BaseEntry<ExerciseSerial> entry = AppClient.INSTANCE.getApi().buildExercise(courseId, catalogId, COLLECT_RESULT_MODEL, markResult);

        entry.throwExceptionIfError();

        return entry.getData().getSerialId();

    }

    /**
     * Asks the server to build a smart exercise for a bank, then caches the returned questions
     * with that exercise's serial and the favourite states. It returns the exercise's question
     * ids, or null when none are given.
     */
    public static ArrayList<Integer> getSmartQuestion(int bankId) throws BizException {

        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();

        int resultMode = 7;

        // The last argument is sent as null.
        BaseEntry<ExerciseSerial> entry = AppClient.INSTANCE.getApi().buildSmartExercise(courseId, bankId, resultMode, null);

        entry.throwExceptionIfError();

        if (entry.getData() != null) {

            List<Integer> questionIds = entry.getData().getQuestionIds();

            if (questionIds != null && questionIds.size() > 0) {

                BaseEntry<List<Question>> entryResult = AppClient.INSTANCE.getApi().getQuestionList(courseId, questionIds);

                entryResult.throwExceptionIfError();

                BaseEntry<List<CollectResult>> collectResultBaseEntry = AppClient.INSTANCE.getApi().getCollectResult(courseId, questionIds);

                collectResultBaseEntry.throwExceptionIfError();

                if (entryResult != null) {

                    List<Question> questions = new ArrayList<>();

                    questions.addAll(entryResult.getData());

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
                         question.setSerialId(entry.getData().getSerialId());

                         if (collectResultMap.get(question.getQuestionId()) != null) {
                             question.setCollectResult(collectResultMap.get(question.getQuestionId()));
                         } else {
                             question.setCollectResult(-1);
                         }
                     }

                     BaseModelDao<Question> baseModelDao = new BaseModelDao<>(Question.class, new ProviderCriteria("uid",
                             AssistModule.INSTANCE.getUserState().getUserId()).getWhereClause(),
                             new ProviderCriteria("uid", AssistModule.INSTANCE.getUserState().getUserId()).getWhereParams());

                      // Unlike the paged loaders, this always writes the whole list with no
                      // offset.
                      baseModelDao.updateList(questions);

                     return (ArrayList<Integer>) entry.getData().getQuestionIds();

                  }
                }
            }
        }
        return null;
    }

    /**
     * Fetches the saved answers for a serial and question ids and caches them for the current
     * user. It returns true only when at least one answer came back.
     */
    public static boolean getSerialUserAnswer(String serial, ArrayList<Integer> questionIds) throws BizException {

        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();

        BaseEntry<List<UserAnswer>> entry = AppClient.INSTANCE.getApi().getSerialUserAnswer(courseId, serial, questionIds);

        entry.throwExceptionIfError();

        if (entry.getData() != null) {

            List<UserAnswer> userAnswerList = new ArrayList<>();
            userAnswerList.addAll(entry.getData());
            if (userAnswerList != null && userAnswerList.size() > 0) {
                // AnswerResult.setUserAnswerState is applied to the answer list before it is
                // written to the local store.
                AnswerResult.setUserAnswerState(userAnswerList);
                ModelDao<UserAnswer> userAnswerDao = new ModelDao<>(UserAnswer.class);
                // Rows are scoped by uid, using the current user id as a string, the same way the
                // question DAOs are scoped.
                userAnswerDao.setWhere(SelectionUtil.getSelectionByColumns("uid"));
                userAnswerDao.setWhereArgs(new String[]{
                        "" + AssistModule.INSTANCE.getUserState().getUserId() + ""
                });
                // The current answer count from DatabaseManager is passed as the second argument
                // of the write.
                userAnswerDao.updateList(userAnswerList, DatabaseManager.getUserAnswersCount());
                return true;
            }
        }
        return false;
    }
}
