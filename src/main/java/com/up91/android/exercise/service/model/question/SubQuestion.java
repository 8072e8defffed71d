/*
 * Holds one part of a question, read from JSON: its stem, explanation, options, type and answer.
 * It also keeps selection and result lists that callers set. getOptions uses QuestionType's checks
 * on the type code to pick which option list to return.
 */
package com.up91.android.exercise.service.model.question;

import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.AnswerState;

import java.io.Serializable;
import java.util.List;

public class SubQuestion implements Serializable {
    /**
     * 题干
     */
    @Column
    @JsonProperty("Body")
    private String body;
    /**
     * 解析
     */
    @Column
    @JsonProperty("Explanation")
    private String explanation;
    /**
     * 选择题选项集合
     */
    @Column
    @JsonProperty("Options")
    private List<String> options;
    /**
     * 题目类型
     */
    @Column
    @JsonProperty("SubjectQuestionTypeTitle")
    private String typeName;
    /**
     * 题目类型
     */
    @Column
    @JsonProperty("BaseQuestionType")
    private int type;
    /**
     * 答案
     */
    @Column
    @JsonProperty("Answer")
    private String answer;
    /**
     * These two lists carry no column or JSON annotation; they hold state set through the setters
     * below.
     */
    private List<Boolean> optionSelects;
    private List<AnswerState> optionResult;

    public String getBody() {
        return body;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getAnswer() {
        return answer;
    }

    public List<String> getOptions() {
        // Completion and brief parts get the two self-assessment options, and true-or-false parts
        // get the fixed 对/错 pair. Every other type code uses the options list read from JSON.
        if (!isObjective()) {
            return QuestionType.OBJECTIVE_OPTIONS;
        } else if (type == QuestionType.TRUE_OR_FALSE) {
            return QuestionType.TRUE_OR_FALSE_OPTIONS;
        } else {
            return options;
        }
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isSingleChoice() {
        return QuestionType.isSingleChoice(type);
    }

    public boolean isObjective() {
        return QuestionType.isObjective(type);
    }

    public List<Boolean> getOptionSelects() {
        return optionSelects;
    }

    public void setOptionSelects(List<Boolean> optionSelects) {
        this.optionSelects = optionSelects;
    }

    public void updateOptionSelects(List<Boolean> optionSelects) {
        // Copies into the existing list rather than replacing it, so anyone holding that list sees
        // the new values. Nothing happens when no list is set yet. Passing the same list is
        // skipped, because clear would empty it before addAll ran.
        if (this.optionSelects != null && this.optionSelects != optionSelects) {
            this.optionSelects.clear();
            this.optionSelects.addAll(optionSelects);
        }
    }

    public List<AnswerState> getOptionResult() {
        return optionResult;
    }

    public void setOptionResult(List<AnswerState> optionResult) {
        this.optionResult = optionResult;
    }
}
