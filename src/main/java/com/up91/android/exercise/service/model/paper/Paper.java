/*
 * Data model for one exam paper. Jackson fills the annotated fields from server JSON, and the
 * unannotated fields hold local progress that is set through setters and copyStatus. The nested
 * PaperPart sections each carry their own question IDs. genQuestionIds flattens those IDs into
 * questionIds, and once an answer serial is also attached the paper counts as built. Status codes
 * come from PaperStatus, and generateExerciseStatus combines the flattened IDs with the serial
 * into total, done and right counts.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.ExerciseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PaperStatus only so it can read the status constants unqualified, such as STATUS_UNDO
 * in isFirstAnswer.
 */
public class Paper implements PaperStatus, Serializable {

    @JsonProperty("Id")
    private int paperId;

    @JsonProperty("Title")
    private String title;

    @JsonProperty("BankId")
    private int bankId;

    @JsonProperty("Year")
    private int year;

    @JsonProperty("AreaIds")
    private List<Integer> areaIds;

    @JsonProperty("QuestionCount")
    private int quizCount;

    @JsonProperty("SubQuestionCount")
    private int subQuizCount;

    @JsonProperty("TotalScore")
    private float totalScore;

    @JsonProperty("CompletionSeconds")
    private int completionSeconds;

    @JsonProperty("CreateTime")
    private String createTime;

    @JsonProperty("PaperPart")
    private List<PaperPart> paperPart;

    @JsonProperty("JoinedCount")
    private int joinCount;

    // 用户分数
    private float userScore;

    //PaperPart的缓存
    private String paperPartsCache;

    // 题目IDs
    private List<Integer> questionIds;

    // 答案情况
    private PaperAnswerSerial answerSerial;

    /**
     * Null after the no-arg constructor; the two-argument constructor defaults it to EXERCISE.
     */
    private PaperMode paperMode;

    /**
     * Holds one of the PaperStatus codes; it starts at 0, which equals STATUS_UNDO, unless a
     * constructor or setter sets it.
     */
    private int paperStatus;

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public Paper() { }

    public Paper(int paperId, int paperStatus) {
        this.paperId = paperId;
        this.paperMode = PaperMode.EXERCISE;
        this.paperStatus = paperStatus;
    }

    public Paper(int paperId, int paperStatus, PaperMode paperMode) {
        this.paperId = paperId;
        this.paperMode = paperMode;
        this.paperStatus = paperStatus;
    }

    /**
     * Carries mode, status and the answer serial reference from another instance onto this one.
     * Both papers then share one serial object, so answers added through either show in both.
     * Returns this so calls can be chained.
     */
    public Paper copyStatus(Paper paper) {
        this.paperMode = paper.paperMode;
        this.paperStatus = paper.paperStatus;
        this.answerSerial = paper.answerSerial;
        return this;
    }

    /**
     * Stricter than hasPaperDetail because it also needs an answer serial, which
     * generateExerciseStatus reads, so check this before calling that method.
     */
    public boolean hasBuild() {
        return getQuestionIds() != null && answerSerial != null;
    }

    public boolean isFirstAnswer() {
        return this.paperStatus == STATUS_UNDO;
    }

    public int getPaperStatus() {
        return paperStatus;
    }

    public void setPaperStatus(int paperStatus) {
        this.paperStatus = paperStatus;
    }

    public void setPaperMode(PaperMode paperMode) {
        this.paperMode = paperMode;
    }

    public PaperMode getPaperMode() {
        return paperMode;
    }

    /**
     * True once questionIds is set by genQuestionIds or setQuestionIds, whether or not any answers
     * exist.
     */
    public boolean hasPaperDetail() {
        return questionIds != null;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    /**
     * Concatenates the parts' ID lists in part order and keeps duplicates: parts holding [11, 12]
     * and [13] give [11, 12, 13]. The loop and addAll dereference paperPart and every part's list,
     * so none of them may be null. Each call replaces questionIds rather than appending to it.
     */
    public void genQuestionIds() {
        List<Integer> result = new ArrayList<>();
        for (PaperPart paperPart : this.paperPart) {
            result.addAll(paperPart.getPartQuizIds());
        }
        this.questionIds = result;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public List<Integer> getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(List<Integer> areaIds) {
        this.areaIds = areaIds;
    }

    public int getQuizCount() {
        return quizCount;
    }

    public void setQuizCount(int quizCount) {
        this.quizCount = quizCount;
    }

    public int getSubQuizCount() {
        return subQuizCount;
    }

    public void setSubQuizCount(int subQuizCount) {
        this.subQuizCount = subQuizCount;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public int getCompletionSeconds() {
        return completionSeconds;
    }

    public void setCompletionSeconds(int completionSeconds) {
        this.completionSeconds = completionSeconds;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<PaperPart> getPaperPart() {
        return paperPart;
    }

    public void setPaperPart(List<PaperPart> paperPart) {
        this.paperPart = paperPart;
    }

    public String getPaperPartsCache() {
        return paperPartsCache;
    }

    public void setPaperPartsCache(String paperPartsCache) {
        this.paperPartsCache = paperPartsCache;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public PaperAnswerSerial getAnswerSerial() {
        return answerSerial;
    }

    /**
     * With initIfNull true, a missing serial is created empty and stored, so later calls return
     * that same object.
     */
    public PaperAnswerSerial getAnswerSerial(boolean initIfNull) {
        if (answerSerial == null && initIfNull) {
            answerSerial = new PaperAnswerSerial(null);
        }
        return answerSerial;
    }

    public void setAnswerSerial(PaperAnswerSerial answerSerial) {
        this.answerSerial = answerSerial;
    }

    /**
     * One section of the paper as sent in JSON; its counts and score are per section, and its
     * QuestionIds feed genQuestionIds.
     */
    public static class PaperPart {
        @JsonProperty("Title")
        private String partTitle;

        @JsonProperty("Summary")
        private String partSummary;

        @JsonProperty("QuestionCount")
        private int partQuizCount;

        @JsonProperty("SubQuestionCount")
        private int partSubQuizCount;

        @JsonProperty("CompletionSeconds")
        private int partcompletionSeconds;

        @JsonProperty("TotalScore")
        private float partTotalScore;

        @JsonProperty("QuestionIds")
        private List<Integer> partQuizIds;

        public String getPartTitle() {
            return partTitle;
        }

        public void setPartTitle(String partTitle) {
            this.partTitle = partTitle;
        }

        public String getPartSummary() {
            return partSummary;
        }

        public void setPartSummary(String partSummary) {
            this.partSummary = partSummary;
        }

        public int getPartQuizCount() {
            return partQuizCount;
        }

        public void setPartQuizCount(int partQuizCount) {
            this.partQuizCount = partQuizCount;
        }

        public int getPartSubQuizCount() {
            return partSubQuizCount;
        }

        public void setPartSubQuizCount(int partSubQuizCount) {
            this.partSubQuizCount = partSubQuizCount;
        }

        public int getPartcompletionSeconds() {
            return partcompletionSeconds;
        }

        public void setPartcompletionSeconds(int partcompletionSeconds) {
            this.partcompletionSeconds = partcompletionSeconds;
        }

        public float getPartTotalScore() {
            return partTotalScore;
        }

        public void setPartTotalScore(float partTotalScore) {
            this.partTotalScore = partTotalScore;
        }

        public List<Integer> getPartQuizIds() {
            return partQuizIds;
        }

        public void setPartQuizIds(List<Integer> partQuizIds) {
            this.partQuizIds = partQuizIds;
        }
    }

    /**
     * Precondition: hasBuild() is true, since both the ID list and the serial are dereferenced.
     * Total is the flattened ID count, done is the number of questions with any recorded state,
     * and right is the number marked RIGHT; 10 IDs with 4 answered and 3 right give 10, 4, 3.
     */
    public ExerciseStatus generateExerciseStatus() {
        List<Integer> allQuestionIds = getQuestionIds();
        ExerciseStatus exerciseStatus = new ExerciseStatus();
        exerciseStatus.setTotal(allQuestionIds.size());
        exerciseStatus.setDone(answerSerial.getDoneCount());
        exerciseStatus.setRight(answerSerial.computeRightCount());
        return exerciseStatus;
    }
}
