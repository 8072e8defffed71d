/*
 * Models one exercise question: Jackson reads it from JSON and ActiveAndroid stores it as a row,
 * holding its stem, explanation, time limit, type and a list of SubQuestion parts. The user's
 * answer and the correct answer have no @Column, so they live only in memory and are built on
 * first use. getUserAnswer loads one answer per question, and getCorrectAnswer fills a fresh
 * UserAnswer from each sub-question's answer. parseAnswers and checkAnswer work on the answer slot
 * whose index matches the sub-question's index. getCorrectAnswer, parseAnswers and checkAnswer
 * read subQuestions, so it must be set before they run.
 */
package com.up91.android.exercise.service.model.question;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.util.Log;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.CommitStatus;
import com.up91.android.exercise.service.model.FavorResult;
import com.up91.android.exercise.service.model.UserAnswer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Question extends Model implements Serializable {

    @Column @JsonProperty("SerialId")
    private String serialId;

    /**
     * 题目返回时是否已经获取到笔记数据标识
     */
    @Column
    private boolean hasGetNoteData;

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public boolean isHasGetNoteData() {
        return hasGetNoteData;
    }

    public void setHasGetNoteData(boolean hasGetNoteData) {
        this.hasGetNoteData = hasGetNoteData;
    }

    /**
     * 用户是否已经正确作答
     */
    @Column
    @JsonProperty("HasRight")
    private boolean hasRight;

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    /**
     * 收藏结果
     */
    @Column
    private int collectResult;

    public int getCollectResult() {
        return collectResult;
    }

    public void setCollectResult(int collectResult) {
        this.collectResult = collectResult;
    }

    /**
     * 是否是已被收藏的题目
     */
    @Column
    private boolean isCollectType;

    public boolean isCollectType() {
        return isCollectType;
    }

    public void setIsCollectType(boolean isCollectType) {
        this.isCollectType = isCollectType;
    }

    /**
     * 用户已经完成的标志
     */
    @Column
    @JsonProperty("HasDone")
    private boolean hasDone;

    public boolean isHasDone() {
        return hasDone;
    }

    public void setHasDone(boolean hasDone) {
        this.hasDone = hasDone;
    }

    /**
     * 错题类型
     */
    @Column
    private int ErrorQuestionType;

    public int getErrorQuestionType() {
        return ErrorQuestionType;
    }

    public void setErrorQuestionType(int errorQuestionType) {
        ErrorQuestionType = errorQuestionType;
    }

    /**
     * 题目Id
     */
    @Column
    @JsonProperty("Id")
    private int questionId;
    /**
     * 题干(主干)
     */
    @Column
    @JsonProperty("ComplexBody")
    private String complexBody;
    /**
     * 解析(主干)
     */
    @Column
    @JsonProperty("ComplexExplanation")
    private String complexExplanation;
    /**
     * 秒
     */
    @Column
    @JsonProperty("CompletionSeconds")
    private int completionSeconds;
    /**
     * 题目类型
     */
    @Column
    @JsonProperty("SubjectQuestionTypeTitle")
    private String subjectQuestionTypeTitle;
    /**
     * 所属考点名称
     */
    @Column
    @JsonProperty("CatalogName")
    private String catalogName;
    /**
     * 大题类型
     */
    @Column
    @JsonProperty("BaseQuestionType")
    private int type;
    /**
     * 子题集合
     */
    @Column(isJsonText = true, collection = ArrayList.class, element = SubQuestion.class)
    @JsonProperty("SubQuestions")
    private List<SubQuestion> subQuestions;
    /**
     * 收藏状态
     */
    private int mFavorResult = FavorResult.FAVOR_RESULT_NO_FAVOR;
    /**
     * 用户答案
     */
    private UserAnswer mUserAnswer;
    /**
     * 正确答案
     */
    private UserAnswer mCorrectUserAnswer;

    /**
     * Stored with the row but has no JSON key, so it gets its value through setUid.
     */
    @Column
    private String uid;

    /**
     * Returns the cached answer without loading one, so it is null until getUserAnswer or
     * setUserAnswer has run.
     */
    public UserAnswer getCurrentUserAnswer() {
        return mUserAnswer;
    }

    public UserAnswer getUserAnswer() {
        // Loads only once, and only when the sub-question list exists; with subQuestions null and
        // nothing cached, the method returns null. The count passed is the number of
        // sub-questions, e.g. 3 for a group with three parts.
        if (mUserAnswer == null && subQuestions != null) {
            mUserAnswer = UserAnswer.getUserAnswer(questionId,
                    subQuestions.size());
        }
        return mUserAnswer;
    }

    public void setUserAnswer(UserAnswer userAnswer) {
        mUserAnswer = userAnswer;
    }

    public UserAnswer getCorrectAnswer() {
        // Built once and then cached, so a later change to subQuestions does not rebuild it.
        if (mCorrectUserAnswer == null) {
            mCorrectUserAnswer = UserAnswer.newInstance(questionId,
                    subQuestions.size());
            List<UserAnswer.SubUserAnswer> subUserAnswers = mCorrectUserAnswer
                    .getSubUserAnswers();
            // Walks the slots from last to first and pairs slot i with sub-question i, so
            // subQuestions needs at least as many entries as the new answer has slots.
            for (int i = subUserAnswers.size() - 1; i >= 0; i--) {
                SubQuestion subQ = subQuestions.get(i);
                UserAnswer.SubUserAnswer subA = subUserAnswers.get(i);
                // Each slot is reset from the sub-question's own answer text, read according to
                // that sub-question's type code.
                subA.resetAnswer(subQ.getAnswer(), subQ.getType());
            }
            mCorrectUserAnswer.setCommitStatus(CommitStatus.STATUS_COMMITED);
        }
        return mCorrectUserAnswer;
    }

    public void parseAnswers() {
        // Going through getUserAnswer loads the answer if it is not cached yet. The answer must
        // hold a slot for every sub-question index, because the loop reads slots by sub-question
        // position from the end down to 0.
        List<UserAnswer.SubUserAnswer> subUserAnswers = getUserAnswer().getSubUserAnswers();
        for (int i = subQuestions.size() - 1; i >= 0; i--) {
            subUserAnswers.get(i).parseAnswers(
                    subQuestions.get(i).getType());
        }
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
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

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public int getBaseQuestionType() {
        return type;
    }

    /**
     * True only for the group code 50.
     */
    public boolean isGroup() {
        return type == QuestionType.GROUP;
    }

    public void setSubQuestions(List<SubQuestion> subQuestions) {
        this.subQuestions = subQuestions;
    }

    /**
     * 子题集合
     *
     * @return 子题集合
     */
    public List<SubQuestion> getSubQuestions() {
        return subQuestions;
    }

    public boolean hasFavorResult() {
        return mFavorResult != FavorResult.FAVOR_RESULT_NONE;
    }

    /**
     * True for any value of 0 or above: -1 gives false, 0 gives true.
     */
    public boolean hasFavor() {
        return mFavorResult > -1;
    }

    public int getFavorResult() {
        return mFavorResult;
    }

    public void setFavorResult(int result) {
        mFavorResult = result;
    }

    public void checkAnswer(SubQuestion subQuestion, int checkPosition,
                            boolean isChecked) {
        // A negative position is ignored, and so is a sub-question not found in this question's
        // list. indexOf matches with equals, which SubQuestion does not override, so the same
        // instance is required.
        if (checkPosition >= 0) {
            int subIndex = getSubQuestions().indexOf(subQuestion);
            if (subIndex >= 0) {
                // The slot is picked by the sub-question's index; e.g. the second sub-question
                // (index 1) updates slot 1.
                UserAnswer.SubUserAnswer subAnswer = getUserAnswer().getSubUserAnswers()
                        .get(subIndex);
                subAnswer.check(subQuestion.getType(), checkPosition,
                        isChecked);
            }
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Counts as timed out once the cost reaches the limit, not only after it: with
     * completionSeconds 90, a cost of 90 gives true and 89 gives false.
     */
    public boolean isSubTimeOut() {
        // Calling getUserAnswer here may load the answer as a side effect before the comparison
        // below.
        Log.i("LLL", getUserAnswer().getCostSeconds() + " " + completionSeconds);
        return getUserAnswer().getCostSeconds() >= completionSeconds;
    }
}
