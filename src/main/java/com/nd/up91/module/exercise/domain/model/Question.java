/*
 * Models a question with its sub-questions, user answer, derived correct answer and favourite
 * state, and moves it to and from the local database. Sub-questions are stored only as JSON in
 * subQuestionsCache. Each save path calls preSaveToDb, writes, then runs cleanCache to drop the
 * string, and the load path decodes the string and drops it too. Answer objects are built lazily
 * and line up with sub-questions by list index, which parseAnswers, getCorrectAnswer and
 * checkAnswer all rely on.
 */
package com.nd.up91.module.exercise.domain.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.component.db.DbException;
import com.nd.up91.component.db.DbUtils;
import com.nd.up91.component.db.annotation.Transient;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.base.util.TextUtils;
import com.nd.up91.module.exercise.domain.db.DbHelper;

import java.util.List;

/**
 * 试题实体类
 */
public class Question extends EntityBase {
    public static final TypeToken<List<Question>> LIST_TYPE_TOKEN = new TypeToken<List<Question>>() {
    };

    /**
     * 试题ID
     */
    @SerializedName("Id")
    private int id;
    /**
     * 试题正文
     */
    @SerializedName("ComplexBody")
    private String complexBody;
    /**
     * 试题解析
     */
    @SerializedName("ComplexExplanation")
    private String complexExplanation;
    /**
     * 答题用时
     */
    @SerializedName("CompletionSeconds")
    private int completionSeconds;
    /**
     * 考试分类标题
     */
    @SerializedName("SubjectQuestionTypeTitle")
    private String subjectQuestionTypeTitle;
    /**
     * 题目类型
     */
    @SerializedName("BaseQuestionType")
    private int type;

    /**
     * 子题列表
     */
    @SerializedName("SubQuestions")
    private List<SubQuestion> subQuestions;
    /**
     * 子题列表序列化
     */
    private String subQuestionsCache;
    /**
     * 当前题目用户答案
     */
    @Transient
    private UserAnswer mUserAnswer;

    // not need save
    @Transient
    private UserAnswer mCorrectAnswer;
    /**
     * 收藏结果：-2 未知，-1 未收藏
     */
    @Transient
    private int mFavorResult = -1;


    /**
     * Returns the cached answer without creating one, so it may be null where getUserAnswer would
     * build it.
     */
    public UserAnswer getCurrentUserAnswer() {
        return mUserAnswer;
    }

    /**
     * Builds the answer once through UserAnswer.getUserAnswer with one slot per sub-question; it
     * stays null while subQuestions is null.
     */
    public UserAnswer getUserAnswer() {
        if (mUserAnswer == null && subQuestions != null) {
            mUserAnswer = UserAnswer.getUserAnswer(id, subQuestions.size());
        }
        return mUserAnswer;
    }

    public void setUserAnswer(final UserAnswer answer) {
        mUserAnswer = answer;
    }

    /**
     * Builds a UserAnswer once, filling its slots with each sub-question's own answer and type and
     * marking it STATUS_FINISH, then reuses it; subQuestions must be set.
     */
    public UserAnswer getCorrectAnswer() {
        if (mCorrectAnswer == null) {
            // build answers
            mCorrectAnswer = UserAnswer.newInstance(id, subQuestions.size());
            List<UserAnswer.SubAnswer> subAnswers = mCorrectAnswer.getSubAnswers();
            // Walks the indices from last to first, pairing slot i with sub-question i.
            for (int i = subAnswers.size(); --i >= 0; ) {
                SubQuestion subQ = subQuestions.get(i);
                UserAnswer.SubAnswer subA = subAnswers.get(i);
                subA.resetAnswer(subQ.getAnswer(), subQ.getType());
            }
            mCorrectAnswer.setCommitStatus(PaperStatus.STATUS_FINISH);
        }
        return mCorrectAnswer;
    }

    /**
     * Calls parseAnswers on each answer slot with the type of the matching sub-question; the user
     * answer needs at least as many slots as there are sub-questions.
     */
    public void parseAnswers() {
        List<UserAnswer.SubAnswer> subAnswers = getUserAnswer().getSubAnswers();
        for (int i = subQuestions.size(); --i >= 0; ) {
            SubQuestion subQ = subQuestions.get(i);
            UserAnswer.SubAnswer subA = subAnswers.get(i);
            subA.parseAnswers(subQ.getType());
        }
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getComplexBody() {
        return complexBody;
    }

    public String getComplexExplanation() {
        return complexExplanation;
    }

    public int getCompletionSeconds() {
        return completionSeconds;
    }

    public String getSubjectQuestionTypeTitle() {
        return subjectQuestionTypeTitle;
    }

    public int getBaseQuestionType() {
        return type;
    }

    public void setSubQuestions(final List<SubQuestion> subQuestions) {
        this.subQuestions = subQuestions;
    }

    public List<SubQuestion> getSubQuestions() {
        return subQuestions;
    }

    @Override
    public void onLoadFromDb() {
        Gson gson = new Gson();
        subQuestions = gson.fromJson(subQuestionsCache, SubQuestion.LIST_TYPE_TOKEN.getType());
        // Drops the JSON string once it is decoded, since subQuestions now holds the data.
        cleanCache();
    }

    @Override
    public void preSaveToDb() {
        Gson gson = new Gson();
        subQuestionsCache = gson.toJson(subQuestions);
    }

    @Override
    public void cleanCache() {
        super.cleanCache();
        subQuestionsCache = null;
    }

    public void textFormat() {
        complexBody = TextUtils.toDBC(complexBody);
        complexExplanation = TextUtils.toDBC(complexExplanation);
        for (SubQuestion sub : subQuestions) {
            sub.textFormat();
        }
    }

    /**
     * -2 means unknown; any other value, including the default -1, counts as a result.
     */
    public boolean hasFavorResult() {
        return mFavorResult != -2;
    }

    /**
     * True for 0 and above; both -1 and -2 count as not favoured here.
     */
    public boolean hasFavor() {
        return mFavorResult > -1;
    }

    public int getFavorResult() {
        return mFavorResult;
    }

    public void setFavorResult(final int result) {
        this.mFavorResult = result;
    }

    /**
     * Ignores op ids of 0 or below and sub-questions missing from this question's list (indexOf
     * uses equals); otherwise it passes the type, op id and flag to the answer slot at the same
     * index.
     */
    public void checkAnswer(final SubQuestion subQuestion, final int opId, final boolean isCheck) {
        if (opId > 0) {
            int subIndex = getSubQuestions().indexOf(subQuestion);
            if (subIndex >= 0) {
                UserAnswer.SubAnswer subAnswer = getUserAnswer().getSubAnswers().get(subIndex);
                subAnswer.check(subQuestion.getType(), opId, isCheck);
            }
        }
    }

    /**
     * Returns null when no row matches or the query fails; a found question has its subQuestions
     * decoded and its cache cleared.
     */
    public static Question loadLocalQuestion(final int quizId) {
        Question q = null;
        try {
            DbUtils db = DbHelper.getDbUtils();
            q = db.findById(Question.class, quizId);
            if (q != null) {
                q.onLoadFromDb();
            }
        } catch (DbException e) {
            Ln.e(e, e.getMessage());
        }
        return q;
    }

    /**
     * The JSON must be written before save and is dropped only after it; on DbException the cache
     * string stays set.
     */
    public static void saveQuestion(final Question quiz) {
        try {
            quiz.preSaveToDb();
            final DbUtils db = DbHelper.getDbUtils();
            db.save(quiz);
            quiz.cleanCache();
        } catch (DbException e) {
            Ln.e(e, e.getMessage());
        }
    }

    /**
     * Serialises every question first so that one saveOrUpdateAll call writes them all, then
     * clears each cache; on failure the error is logged and the caches stay filled.
     */
    public static void saveQuestions(final List<Question> quizList) {
        try {
            for (Question quiz : quizList) {
                quiz.preSaveToDb();
            }

            final DbUtils db = DbHelper.getDbUtils();
            db.saveOrUpdateAll(quizList);

            for (Question quiz : quizList) {
                quiz.cleanCache();
            }
        } catch (DbException e) {
            Ln.e(e, e.getMessage());
        }
    }


}
