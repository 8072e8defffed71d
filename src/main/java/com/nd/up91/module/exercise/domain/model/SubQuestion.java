/*
 * Gson model of one sub-question. The body, explanation, answer and options come from JSON, and
 * the type code decides, through QuestionType, how the options, choice mode and type name are
 * reported. textFormat rewrites the text fields in place through TextUtils.toDBC.
 */
package com.nd.up91.module.exercise.domain.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.module.exercise.base.util.TextUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 子问题
 * 
 */

public class SubQuestion {
	public static final TypeToken<List<SubQuestion>> LIST_TYPE_TOKEN = new TypeToken<List<SubQuestion>>() {
	};
	private int id;
	@SerializedName("BaseQuestionType")
	private int type;
	@SerializedName("SubjectQuestionTypeTitle")
	private String typeName;
	/** 题干 */
	@SerializedName("Body")
	private String body;
	/** 解析 */
	@SerializedName("Explanation")
	private String explanation;
	/** 答案 */
	@SerializedName("Answer")
	private String answer;
	/** 客观题选项 */
	@SerializedName("Options")
	private List<String> options;
	/** 题型名称 */
	private String quizTypeName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBody() {
		return body;
	}

	public String getExplanation() {
		return explanation;
	}

	public String getAnswer() {
		return answer;
	}

	/**
	 * 获取客观题选择题的选项
	 * 
	 * @return
	 */
	public List<String> getOptions() {
		// Non-objective types get QuestionType.OBJECTIVE_OPTIONS, true-or-false gets
		// TRUE_OR_FALSE_OPTIONS, and only the other objective types return the parsed options.
		return !isObjective() ? QuestionType.OBJECTIVE_OPTIONS : type == QuestionType.TRUE_OR_FALSE ? QuestionType.TRUE_OR_FALSE_OPTIONS : options;
	}

	public int getType() {
		return type;
	}

	public boolean isSingleChoice() {
		return QuestionType.isSingleChoice(type);
	}

	public boolean isObjective() {
		return QuestionType.isObjective(type);
	}

	public String getTypeName() {
		// quizTypeName has no JSON mapping, so it is filled lazily from the type code on the first
		// call and then reused.
		if (StringUtils.isEmpty(quizTypeName)) {
			quizTypeName = QuestionType.getTypeName(type);
		}
		return quizTypeName;
	}

	public void textFormat() {
		this.body = TextUtils.toDBC(body);
		this.explanation = TextUtils.toDBC(explanation);
		// Updates each option in place by index, so options must be non-null before this runs.
		for (int i = options.size() - 1; i >= 0; --i) {
			options.set(i, TextUtils.toDBC(options.get(i)));
		}
	}
}
