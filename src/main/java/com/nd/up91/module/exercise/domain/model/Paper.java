/*
 * Describes an exam paper decoded by Gson, together with its per-session answering state. The part
 * list is kept out of database columns, so preSaveToDb serialises it to JSON in paperPartsCache
 * and onLoadFromDb rebuilds it; these must run around each write and read. genQuestionIds flattens
 * every part's question ids into one ordered list. Once both that list and an answer serial exist
 * (hasBuild), generateExerciseStatus reports total, done and right counts. Mode, status and answer
 * serial are transient session fields that copyStatus carries between Paper instances.
 */
package com.nd.up91.module.exercise.domain.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.component.db.annotation.Transient;
import com.nd.up91.module.exercise.domain.entry.PaperAnswerSerial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷信息
 */
public class Paper extends EntityBase implements Serializable, PaperStatus {
    private static final long serialVersionUID = 1L;
    /**
     * Gson type token for decoding a JSON array of papers.
     */
    public static final TypeToken<List<Paper>> LIST_TYPE_TOKEN = new TypeToken<List<Paper>>() {
    };

    /**
     * 试卷ID
     */
    @SerializedName("Id")
    private int id;
    /**
     * 试卷标题
     */
    @SerializedName("Title")
    private String title;
    /**
     * 练习库ID
     */
    @SerializedName("BankId")
    private int bankId;
    /**
     * 年份
     */
    @SerializedName("Year")
    private int year;
    /**
     * 地区ID列表
     */
    @SerializedName("AreaIds")
    private List<Integer> areaIds;
    /**
     * 试题数
     */
    @SerializedName("QuestionCount")
    private int quizCount;
    /**
     * 总题数
     */
    @SerializedName("SubQuestionCount")
    private int subQuizCount;
    /**
     * 试卷总分
     */
    @SerializedName("TotalScore")
    private float totalScore;
    /**
     * 作答时间，单位秒
     */
    @SerializedName("CompletionSeconds")
    private int completionSeconds;
    /**
     * 创建时间
     */
    @SerializedName("CreateTime")
    private String createTime;
    /**
     * 试卷题目信息，不直接保存到本地数据库
     */
    @SerializedName("PaperPart")
    @Transient
    private List<PaperPart> paperPart;

    /**
     * paperPart序列化
     */
    private String paperPartsCache;
    /**
     * 题目 list
     */
    @Transient
    private List<Integer> questionIds;
    /**
     * 试卷模式
     */
    @Transient
    private PaperMode paperMode;

    /**
     * 试卷状态
     */
    @Transient
    private int paperStatus;

    /**
     * 试卷结果缓存
     */
    @Transient
    private PaperAnswerSerial answerSerial;

    /**
     * Sets only id and status and defaults the mode to EXERCISE; every other field keeps its
     * default value.
     */
    public Paper(final int id, final int paperStatus) {
        this.id = id;
        paperMode = PaperMode.EXERCISE;
        this.paperStatus = paperStatus;
    }

    public Paper(final int id, final int paperStatus, final PaperMode paperMode) {
        this.id = id;
        this.paperMode = paperMode;
        this.paperStatus = paperStatus;
    }

    /**
     * Copies mode, status and the same answer serial reference from another paper, then returns
     * this so the call can be chained.
     */
    public Paper copyStatus(final Paper paper) {
        paperMode = paper.paperMode;
        paperStatus = paper.paperStatus;
        answerSerial = paper.answerSerial;
        return this;
    }

    /**
     * True only when question ids have been generated and an answer serial is attached, which are
     * the two inputs generateExerciseStatus reads.
     */
    public boolean hasBuild() {
        return getQuestionIds() != null && answerSerial != null;
    }

    /**
     * A paper counts as a first answer only while its status is STATUS_UNDO (0).
     */
    public boolean isFirstAnswer() {
        return paperStatus == STATUS_UNDO;
    }

    public int getPaperStatus() {
        return paperStatus;
    }

    public void setPaperStatus(final int paperStatus) {
        this.paperStatus = paperStatus;
    }

    public void setPaperMode(final PaperMode paperMode) {
        this.paperMode = paperMode;
    }

    public PaperMode getPaperMode() {
        return paperMode;
    }

    /**
     * Detail counts as loaded once genQuestionIds has run, whether or not an answer serial exists;
     * compare hasBuild.
     */
    public boolean hasPaperDetail() {
        return questionIds != null;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    /**
     * Concatenates part question ids in part order, so parts holding [3, 5] and [8] give [3, 5,
     * 8]; paperPart must already be populated by Gson or onLoadFromDb.
     */
    public void genQuestionIds() {

        List<Integer> quizIdList = new ArrayList<Integer>();
        for (PaperPart part : paperPart) {
            quizIdList.addAll(part.getPartQuizIds());
        }
        questionIds = quizIdList;
    }

    @Override
    public void onLoadFromDb() {
        // Rebuilds the transient part list from the JSON column that preSaveToDb wrote.
        Gson gson = new Gson();
        paperPart = gson.fromJson(paperPartsCache, PaperPart.LIST_TYPE_TOKEN.getType());
    }

    @Override
    public void preSaveToDb() {
        // Must run before each database write, because only paperPartsCache is stored, not
        // paperPart itself.
        Gson gson = new Gson();
        paperPartsCache = gson.toJson(paperPart);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getBankId() {
        return bankId;
    }

    public int getYear() {
        return year;
    }

    public List<Integer> getAreaIds() {
        return areaIds;
    }

    public int getQuizCount() {
        return quizCount;
    }

    public int getSubQuizCount() {
        return subQuizCount;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public int getCompletionSeconds() {
        return completionSeconds;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<PaperPart> getPaperPart() {
        return paperPart;
    }

    public String getPaperPartsCache() {
        return paperPartsCache;
    }

    public PaperAnswerSerial getAnswerSerial() {
        return answerSerial;
    }

    /**
     * With forceBuild true, a missing serial is created empty (constructed with null) and kept, so
     * later plain getAnswerSerial calls see it; with false this behaves like getAnswerSerial().
     */
    public PaperAnswerSerial getAnswerSerial(final boolean forceBuild) {
        if (answerSerial == null && forceBuild) {
            answerSerial = new PaperAnswerSerial(null);
        }
        return answerSerial;
    }

    public void setAnswerSerial(final PaperAnswerSerial answerSerial) {
        this.answerSerial = answerSerial;
    }

    /**
     * Requires hasBuild to be true, since both questionIds and answerSerial are dereferenced;
     * total is the flattened question count, and done and right come from the serial.
     */
    public ExerciseStatus generateExerciseStatus() {
        List<Integer> quizList = getQuestionIds();
        ExerciseStatus exerciseStatus = new ExerciseStatus();
        exerciseStatus.setTotal(quizList.size());
        exerciseStatus.setDone(answerSerial.getDoneCount());
        exerciseStatus.setRight(answerSerial.computeRightCount());
        return exerciseStatus;
    }

    /**
     * One section of a paper as sent by the server; its question id list feeds genQuestionIds, and
     * its list type token lets Paper decode paperPartsCache.
     */
    public static class PaperPart implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final TypeToken<List<PaperPart>> LIST_TYPE_TOKEN = new TypeToken<List<PaperPart>>() {
        };

        /**
         * 大题标题
         */
        @SerializedName("Title")
        private String partTitle;
        /**
         * 大题简介
         */
        @SerializedName("Summary")
        private String partSummary;
        /**
         * 大题题目数
         */
        @SerializedName("QuestionCount")
        private int partQuizCount;
        /**
         * 大题子题数
         */
        @SerializedName("SubQuestionCount")
        private int partSubQuizCount;
        /**
         * 大题总分
         */
        @SerializedName("TotalScore")
        private float partTotalScore;
        /**
         * 大题作答时间，单位秒
         */
        @SerializedName("CompletionSeconds")
        private int partcompletionSeconds;
        /**
         * 大题题目ID集合
         */
        @SerializedName("QuestionIds")
        private List<Integer> partQuizIds;

        public List<Integer> getPartQuizIds() {
            return partQuizIds;
        }

        public String getPartSummary() {
            return partSummary;
        }
    }

}
