/*
 * Models one user's answer to a question, possibly with several sub-answers. It is stored as an
 * ActiveAndroid row and read from or written to JSON by Jackson. SubUserAnswer keeps each option
 * selection as a list of option ids, called checks, together with an answer code string derived
 * from them. check and genAnswerCode go from ids to the code, and parseAnswers goes from the code
 * back to ids. UserAnswer then joins the codes, decides whether the answer can or must be
 * committed, and grades it against a correct UserAnswer by writing a result into each sub-answer.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.util.TextUtils;
import com.up91.android.exercise.view.common.GlobalVariable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户做题答案，提交答案接口方法用到
 */
public class UserAnswer extends Model implements CommitStatus, Serializable {
    @Column
    @JsonProperty("QuestionId")
    private int questionId;
    @Column
    @JsonProperty("CostSeconds")
    private int costSeconds;
    @Column
    @JsonProperty("AnswerTime")
    private String answerTime;
    /**
     * The whole list of sub-answers is stored as JSON text in a single column.
     */
    @Column(collection = ArrayList.class, element = SubUserAnswer.class, isJsonText = true)
    @JsonProperty("Answers")
    private List<SubUserAnswer> subUserAnswers;
    @Column(name = "answerState")
    private AnswerState answerState;
    /*
     * 以下为不属于API接口返回的字段
     */
    @Column
    private int courseId;
    @Column
    private int raceId;
    @Column(name = "uid")
    private String uid;
    private int commitStatus;
    /**
     * 在服务器设置了我会的题目
     */
    @Column
    boolean isSetIWill;

    public boolean isSetIWill() {
        return isSetIWill;
    }

    public void setSetIWill(boolean isSetIWill) {
        this.isSetIWill = isSetIWill;
    }

    @Column
    private boolean isShowExplanation;

    public boolean isShowExplanation() {
        return isShowExplanation;
    }

    public void setShowExplanation(boolean isShowExplanation) {
        this.isShowExplanation = isShowExplanation;
    }

    public UserAnswer() {
    }

    /**
     * Fills uid, course and race from the logged-in user and from globals. It adds subSize blank
     * sub-answers. A subSize of 0 leaves the list empty, and then isAnswerCanCommit returns false.
     */
    public static UserAnswer newInstance(int questionId, int subSize) {
        final UserAnswer userAnswer = new UserAnswer();
        userAnswer.uid = AssistModule.INSTANCE.getUserState().getUserId() + "";
        userAnswer.questionId = questionId;
        userAnswer.subUserAnswers = new ArrayList<SubUserAnswer>();
        userAnswer.answerState = AnswerState.NONE;
        userAnswer.courseId = GlobalVariable.mCourseId;
        userAnswer.raceId = GlobalVariable.mRaceId;
        for (int i = 0; i < subSize; i++) {
            userAnswer.subUserAnswers.add(new SubUserAnswer());
        }
        return userAnswer;
    }

    /**
     * subAnswerSize is used only when no stored answer exists for the question.
     */
    public static UserAnswer getUserAnswer(int questionId, int subAnswerSize) {
        UserAnswer userAnswer = DatabaseManager.getUserAnswer(questionId);
        if (null == userAnswer) {//此处为防止抛出空异常
            userAnswer = UserAnswer.newInstance(questionId, subAnswerSize);
        }
        return userAnswer;
    }

    /**
     * Makes a shallow copy: the subUserAnswers list object is shared, so changes to its
     * sub-answers show in both objects. answerTime is not copied.
     */
    public UserAnswer copy() {
        final UserAnswer userAnswer = new UserAnswer();
        userAnswer.questionId = questionId;
        userAnswer.costSeconds = costSeconds;
        userAnswer.answerState = answerState;
        userAnswer.uid = uid;
        userAnswer.courseId = courseId;
        userAnswer.raceId = raceId;
        userAnswer.subUserAnswers = subUserAnswers;
        userAnswer.isShowExplanation = isShowExplanation;
        userAnswer.isSetIWill = isSetIWill;
        userAnswer.answerState = answerState;
        userAnswer.commitStatus = commitStatus;
        return userAnswer;
    }

    /**
     * This constructor leaves uid, courseId, raceId and costSeconds at their defaults.
     */
    public UserAnswer(int questionId, List<SubUserAnswer> subUserAnswers, AnswerState answerState) {
        this.questionId = questionId;
        this.subUserAnswers = subUserAnswers;
        this.answerState = answerState;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getCostSeconds() {
        return costSeconds;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public List<SubUserAnswer> getSubUserAnswers() {
        return subUserAnswers;
    }

    public AnswerState getAnswerState() {
        return answerState;
    }

    public void setCostSeconds(int costSeconds) {
        this.costSeconds = costSeconds;
    }

    public void setAnswerState(AnswerState answerState) {
        this.answerState = answerState;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * 验证答案是否正确，修改答案状态
     */
    public void checkCorrectAnswer(List<SubQuestion> subQuestions, UserAnswer correctUserAnswer) {
        setAnswerState(isCorrectAnswer(subQuestions, correctUserAnswer) ? AnswerState.RIGHT : AnswerState.WRONG);
    }

    /**
     * 根据用户选择的结果(List<SubUserAnswer>)生成答案的编码(即对应的字母)
     */
    public String genAnswerCode() {
        // Joins the sub codes with "&", so "A" and "BC" give "A&BC". The substring call drops the
        // leading "&". An empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (SubUserAnswer subUserAnswer : subUserAnswers) {
            builder.append("&").append(subUserAnswer.answer);
        }
        return builder.length() > 0 ? builder.substring(1) : "";
    }

    /**
     * 得到答案的字母编码链表
     */
    public List<String> genAnswerList() {
        List<String> answers = new ArrayList<String>();
        for (SubUserAnswer subUserAnswer : subUserAnswers) {
            answers.add(subUserAnswer.getAnswer());
        }
        return answers;
    }

    /**
     * 判断答案是否正确
     */
    public boolean isCorrectAnswer(List<SubQuestion> subQuestions, UserAnswer correctUserAnswer) {
        // Sub-answers are compared by position, and every sub-answer gets a RIGHT or WRONG result
        // even after one is found wrong. When the sizes differ, the method returns false without
        // marking any sub-answer. subQuestions must have at least as many entries as there are
        // sub-answers.
        boolean isCorrect = true;

        if (subUserAnswers.size() != correctUserAnswer.subUserAnswers.size()) {
            isCorrect = false;
        } else {
            for (int i = subUserAnswers.size() - 1; i >= 0; i--) {
                boolean isSubAnswer = isSubCorrectAnswer(subQuestions.get(i).isObjective(), subUserAnswers.get(i).answer, correctUserAnswer.subUserAnswers.get(i).answer);
                if (!isSubAnswer) {
                    subUserAnswers.get(i).setResult(AnswerResult.WRONG);
                    isCorrect = false;
                } else {
                    subUserAnswers.get(i).setResult(AnswerResult.RIGHT);
                }
            }
        }

        return isCorrect;
    }

    private boolean isSubCorrectAnswer(boolean isObjective, String answer, String answerCorrect) {
        // An objective answer needs an exact, non-null string match. A non-objective answer counts
        // as correct only when it is "1", and answerCorrect is ignored.
        return isObjective ? (answer != null && answerCorrect != null && answer.equals(answerCorrect)) : "1".equals(answer);
    }

    public boolean hasCommit() {
        // Any status of 1 or more counts as committed, whereas canCheck requires exactly
        // STATUS_NONE.
        return commitStatus >= 1;
    }

    public void setCommitStatus(int commitStatus) {
        this.commitStatus = commitStatus;
    }

    public boolean canCheck() {
        return commitStatus == STATUS_NONE;
    }

    public int getCommitStatus() {
        return commitStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    //多个子题或者题型不是单项选择题时需要用户手动提交
    public boolean needSubmitByUser(int questionType) {
        return subUserAnswers.size() > 1 || !QuestionType.isSingleChoice(questionType);
    }

    //单项选择
    public boolean needCommitNow(int questionType) {
        // Returns true only for a single-choice question with at most one sub-answer that already
        // has an option checked. get(0) requires the list to hold at least one sub-answer.
        if (subUserAnswers.size() <= 1 && QuestionType.isSingleChoice(questionType)) {
            return subUserAnswers.get(0).checks.size() > 0;
        }
        return false;
    }

    //所有子题都有答案时才可以提交
    public boolean isAnswerCanCommit() {
        // Needs at least one sub-answer, and every sub answer must be non-null and non-empty. For
        // example, codes "A" and "" give false.
        boolean canCommit = false;
        if (!subUserAnswers.isEmpty()) {
            canCommit = true;
            for (SubUserAnswer sub : subUserAnswers) {
                canCommit &= sub.answer.length() > 0;
            }
        }
        return canCommit;
    }

    /**
     * A non-objective type reads OLD_JUDGE_ANSWERS and a true/false type reads JUDGE_ANSWERS, both
     * indexed by checkId. Any other type maps the id to a letter, so checkId 2 gives "C". checkId
     * must be within the bounds of the table that gets read.
     */
    public static String createAnswerCode(int questionType, int checkId) {
        String answerCode;
        if (!QuestionType.isObjective(questionType)) {
            answerCode = QuestionType.OLD_JUDGE_ANSWERS[checkId];
        } else if (questionType == QuestionType.TRUE_OR_FALSE) {
            answerCode = QuestionType.JUDGE_ANSWERS[checkId];
        } else {
            answerCode = String.valueOf((char) ('A' + checkId));
        }
        return answerCode;
    }

    public static class SubUserAnswer implements Serializable {
        @Column
        @JsonProperty("Answer")
        private String answer = "";
        @Column
        @JsonProperty("Score")
        private float score;
        @Column
        @JsonProperty("Checks")
        private List<Integer> checks = new ArrayList<Integer>();
        @Column
        @JsonProperty("Result")
        private int result;

        public List<Integer> getChecks() {
            return checks;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        /**
         * Only UserAnswer can create sub-answers. A new one starts with an empty code and no
         * checks.
         */
        private SubUserAnswer() {
        }

        private SubUserAnswer(String answer, int result) {
            this.answer = answer;
            this.result = result;
        }

        /**
         * checks is cleared first because parseAnswers only appends to it.
         */
        public void resetAnswer(String answer, int questionType) {
            this.answer = answer;
            checks.clear();
            parseAnswers(questionType);
        }

        public boolean isRight(int questionType, String answerCorrect) {
            // Uses the same rule as isSubCorrectAnswer, but on this sub-answer's own code.
            return QuestionType.isObjective(questionType) ? answer.equals(answerCorrect) : "1".equals(answer);
        }

        public String getAnswer() {
            return answer;
        }

        /**
         * 用户的选择操作
         *
         * @param questionType 题型
         * @param checkId      对应的选项ID
         * @param isChecked    选中或者取消
         */
        public void check(int questionType, int checkId, boolean isChecked) {
            // index is an int, so checks.remove(index) removes by position rather than by value.
            final int index = checks.indexOf(checkId);
            //单选
            if (QuestionType.isSingleChoice(questionType)) {
                // For single choice, checking an option replaces any earlier choice. Unchecking an
                // option that is not selected changes nothing.
                if (isChecked) {
                    checks.clear();
                    checks.add(checkId);
                } else if (index >= 0) {
                    checks.remove(index);
                }

            } else {
                // For multiple choice, an option is added only if it is absent, so checks holds no
                // duplicates.
                if (isChecked) {
                    if (index < 0) {
                        checks.add(checkId);
                    }
                } else if (index >= 0) {
                    checks.remove(index);
                }
            }
            // The answer code is rebuilt after every change, so it always follows checks.
            genAnswerCode(questionType);
        }

        public void genAnswerCode(int questionType) {
            if (checks.isEmpty()) {
                answer = "";
            } else {
                // Single choice uses only the first id. Any other type joins letters in the order
                // they appear in checks, for example [2, 0] gives "CA", and then runs the result
                // through TextUtils.sortString.
                final int id = checks.get(0);
                if (QuestionType.isSingleChoice(questionType)) {//单项选择
                    answer = createAnswerCode(questionType, id);
                } else {
                    //多项选择，连边等
                    StringBuilder builder = new StringBuilder();
                    for (int subId : checks) {
                        builder.append((char) ('A' + subId));
                    }
                    answer = builder.toString();
                    answer = TextUtils.sortString(answer);
                }
            }
        }

        /**
         * 根据答案字串将所有选择的ID解析到checks填充调用者
         */
        public void parseAnswers(int questionType) {
            // An objective true/false answer adds nothing to checks. Other objective types add one
            // id per character.
            if (QuestionType.isObjective(questionType)) {
                if (questionType != QuestionType.TRUE_OR_FALSE) {
                    for (int i = 0; i < answer.length(); ++i) {
                        char chr = answer.charAt(i);
                        // 'A' becomes 0 and 'B' becomes 1, as check and genAnswerCode count them.
                        int subId = (chr - 'A');
                        checks.add(subId);
                    }
                }
            } else {
                // Codes "1"/"2" are options 0/1 (OLD_JUDGE_ANSWERS). A non-objective answer longer
                // than one character counts as option 0. An empty answer falls back to result. A
                // non-numeric answer also gives 0.
                if (answer.length() > 1) {
                    checks.add(0);//第一个题有答案就算
                } else {
                    try {
                        if (answer.equals("")) {
                            // An empty code is replaced in the answer field itself, so result 2
                            // turns the answer into "2" and adds id 1.
                            answer = String.valueOf(result);
                        }
                        checks.add(Integer.parseInt(answer) - 1);
                    } catch (NumberFormatException e) {
                        checks.add(0);
                    }
                }
            }

        }
    }
}
