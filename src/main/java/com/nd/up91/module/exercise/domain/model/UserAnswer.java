/*
 * Models a user's answer to one question as a list of SubAnswer entries, one per sub-question,
 * each holding an answer code and the 1-based option indexes that are checked. A static map keyed
 * by question id caches instances through getUserAnswer, and saveByBundle and recoverAnswers carry
 * that map across a Bundle save and restore. Sub-answers reach the database as JSON in
 * answersCache through preSaveToDb and onLoadFromDb, while commitStatus and answerState track
 * client state. SubAnswer.check and genAnswerCode turn option picks into codes, parseAnswers turns
 * codes back into picks, and isCorrectAnswer compares the codes against a correct UserAnswer.
 */
package com.nd.up91.module.exercise.domain.model;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.component.db.annotation.Transient;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.base.util.TextUtils;
import com.nd.up91.module.exercise.domain.entry.AnswerState;
import com.nd.up91.module.exercise.domain.entry.CommonAnswerEntry;
import com.up91.android.exercise.service.model.CommitStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * User Answer
 *
 */
public class UserAnswer extends EntityBase implements CommitStatus, Serializable {

	private static final String KEY_USER_ANSWERS = "userAnswers";
	public static final TypeToken<List<UserAnswer>> LIST_TYPE_TOKEN = new TypeToken<List<UserAnswer>>() {};
	/**
	 * Shared by all callers. cleanAnswerCache empties it, and recoverAnswers may replace it with
	 * the restored map.
	 */
	private static Map<Integer, UserAnswer> userAnswerCache = new HashMap<Integer, UserAnswer>();

	/** Client Status */
	@Transient private AnswerState answerState = AnswerState.NONE;
	@Transient private int commitStatus;
	
	@SerializedName("QuestionId") private int questionId;
	@SerializedName("CostSeconds") private int costSeconds;
	@SerializedName("AnswerTime") private String answerTime;
	
	/** 序列化给服务器 */
	@Transient
	@SerializedName("Answers")
	private List<SubAnswer> subAnswers;
	
	/** 序列化给数据库 */
	private String answersCache;

	/**
	 * 清理答案缓存
	 */
	public static void cleanAnswerCache() {
		userAnswerCache.clear();
	}

	/**
	 * 获取用户答案，缓存中没有时新建
	 */
	public static UserAnswer getUserAnswer(int questionId, int subLength) {
		// subLength only matters on a cache miss; a cached answer keeps its existing sub-answer
		// count.
		UserAnswer userAnswer = userAnswerCache.get(questionId);
		if (userAnswer == null) {
			userAnswer = newInstance(questionId, subLength);
			userAnswerCache.put(questionId, userAnswer);
		}
		return userAnswer;
	}

	/**
	 * 存储答题内容到 Bundle
	 */
	public static void saveByBundle(Bundle bundle) {
		if(userAnswerCache != null && !userAnswerCache.isEmpty()) {
			// Nothing is written when the cache is empty, so a later recoverAnswers keeps whatever
			// cache is current.
			bundle.putSerializable(KEY_USER_ANSWERS, (Serializable) userAnswerCache);
		}
	}

	/**
	 * 从 Bundle 恢复答题内容
	 */
	public static void recoverAnswers(Bundle userAnswerState) {
		@SuppressWarnings("unchecked")
		HashMap<Integer, UserAnswer> tmp = (HashMap<Integer, UserAnswer>) userAnswerState.getSerializable(KEY_USER_ANSWERS);
		if (tmp != null) {
			// A missing key leaves the current cache in place.
			userAnswerCache = tmp;
		}
	}
	private UserAnswer() { }

	public UserAnswer(CommonAnswerEntry commonAnswerEntry) {
		this.questionId = commonAnswerEntry.getQuestionId();
		this.costSeconds = commonAnswerEntry.getCostSeconds();
		this.answerTime = commonAnswerEntry.getAnswerTime();
		List<CommonAnswerEntry.CommonSubAnswer> commonSubAnswers = commonAnswerEntry.getAnswers();
		this.subAnswers = new ArrayList<SubAnswer>();
		// Keeps each server answer code and result. The checks stay empty until parseAnswers runs.
		for (CommonAnswerEntry.CommonSubAnswer csa : commonSubAnswers) {
			subAnswers.add(new SubAnswer(csa.getAnswer(), csa.getResult()));
		}
	}
	
	public static UserAnswer newInstance(int id, int subLength) {
		UserAnswer userAnswer = new UserAnswer();
		userAnswer.questionId = id;
		userAnswer.subAnswers = new ArrayList<SubAnswer>();
		for (int i = 0; i < subLength; i++) {
			// Each sub-answer starts with an empty code and no checks.
			userAnswer.subAnswers.add(new SubAnswer());
		}
		return userAnswer;
	}

	@Override
	public void onLoadFromDb() {
		// Rebuilds the subAnswers list from the JSON that preSaveToDb wrote.
		subAnswers = new Gson().fromJson(answersCache, SubAnswer.LIST_TYPE_TOKEN.getType());
	}

	@Override
	public void preSaveToDb() {
		// subAnswers is marked @Transient, so its content is stored through this JSON string
		// instead.
		answersCache = new Gson().toJson(subAnswers, SubAnswer.LIST_TYPE_TOKEN.getType());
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

	public List<SubAnswer> getSubAnswers() {
		return subAnswers;
	}
	
	public String getAnswersCache() {
		return answersCache;
	}
	
	public AnswerState getAnswerState() {
		return answerState;
	}

	public void setCostSeconds(long quizDuration) {
		// Converts milliseconds to whole seconds, truncating, with a minimum of 1: 400 ms gives 1
		// and 2500 ms gives 2.
		if (quizDuration < 1000) {
			costSeconds = 1;
		} else {
			costSeconds = (int) (quizDuration / 1000);
		}
	}

	public void setAnswerState(AnswerState state) {
		answerState = state;
	}

	/**
	 * 对比答案，并设置答案状态
	 * @param subQuestions 子问题列表
	 * @param correctAnswer 服务器获取的正式答案
	 */
	public void checkCorrectAnswer(List<SubQuestion> subQuestions, UserAnswer correctAnswer) {
		boolean isCorrect = isCorrectAnswer(subQuestions, correctAnswer);
		setAnswerState((isCorrect) ? AnswerState.RIGHT : AnswerState.WRONG);
	}

	/**
	 * 将所有子答案以 & 连接成答案串
	 */
	public String genAnswerCode() {
		StringBuilder sb = new StringBuilder();
		for (SubAnswer sub : subAnswers) {
			// Example: codes "A" and "BC" build "&A&BC", and dropping the first character yields
			// "A&BC". With no sub-answers the result is "".
			sb.append("&").append(sub.answer);
		}
		return sb.length() > 0 ? sb.substring(1) : "";
	}
	
	public List<String> genAnswerList() {
		List<String> answerList = new ArrayList<String>();
		for (SubAnswer sub : subAnswers) {
			answerList.add(sub.getAnswer());
		}
		return answerList;
	}

	/**
	 * 通过子问题答案和用户答案比较，判断用户答案是否正确
	 */
	public boolean isCorrectAnswer(List<SubQuestion> subQuestions, UserAnswer correctAnswer) {
		// A different sub-answer count is wrong outright. Otherwise subQuestions must have at
		// least as many entries as subAnswers, and they are checked from last to first.
		if (subAnswers.size() != correctAnswer.subAnswers.size()) {
			return false;
		}
		int idx = subAnswers.size();
		while (--idx >= 0) {
			if (!isSubCorrectAnswer(subQuestions.get(idx).isObjective(), 
					subAnswers.get(idx).answer, correctAnswer.subAnswers.get(idx).answer)) {
				return false;
			}
		}
		return true;
	}
	
	private boolean isSubCorrectAnswer(boolean isObjective, String uAnswer, String rAnswer) {
		if (isObjective) {
			return uAnswer != null && rAnswer != null && uAnswer.equals(rAnswer);
		} else {
			// For non-objective sub-questions, the stored code "1" marks the answer correct and
			// rAnswer is ignored.
			return "1".equals(uAnswer);
		}
	}

	/**
	 * 判断是否已经提交过答题
	 */
	public boolean hasCommit() {
		// Any status of 1 or above counts as committed, while canCheck allows only status 0.
		return commitStatus >= 1;
	}

	public static String createAnswerCode(int quizType, int answer) {
		if (!QuestionType.isObjective(quizType)) {
			return String.valueOf(answer);
		}
		if (quizType == QuestionType.TRUE_OR_FALSE) {
			// answer is 1-based. For true-or-false it indexes JUDGE_ANSWERS at answer-1; for other
			// objective types 1 gives 'A' and 3 gives 'C'; non-objective types just use the number
			// as text.
			return QuestionType.JUDGE_ANSWERS[answer - 1];
		} else {
			return String.valueOf((char)('A' + answer - 1));
		}
	}
	
	public void setCommitStatus(int status) {
		this.commitStatus = status;
	}

	public boolean canCheck() {
		return this.commitStatus == 0;
	}
	
	public int getCommitStatus() {
		return commitStatus;
	}
	
	/** 
	 * 是否需要用户闭合序列
	 * 如果小题数大于1 或者 不为单选，则需要用户提交
	 */
	public boolean needSubmitByUser(int quizType) {
		return subAnswers.size() > 1 || !QuestionType.isSingleChoice(quizType);
	}

	/** 是否需要当前提交 */
	public boolean needCommitNow(int quizType) {
		// Only a single sub-answer on a single-choice question commits immediately, and only once
		// an option is checked.
		return subAnswers.size() > 1 || !QuestionType.isSingleChoice(quizType) ? false : subAnswers.get(0).checks.size() > 0;
	}

	/** 判断所有的问题是否都有效 */
	public boolean isAnswerCanCommit() {
		boolean isOk = !subAnswers.isEmpty();
		for (SubAnswer sub : subAnswers) {
			// Every sub-answer needs a non-empty code, and an empty list is never committable.
			isOk &= sub.answer.length() > 0;
		}
		return isOk;
	}

	/**
	 * 子问题的答案
	 *
	 */
	public static class SubAnswer implements Serializable {

		static final TypeToken<List<SubAnswer>> LIST_TYPE_TOKEN = new TypeToken<List<SubAnswer>>() {};
		/**
		 * result is the server's value for this sub-answer; parseAnswers falls back to it when a
		 * non-objective code is empty.
		 */
		@SerializedName("Result") int result;
		@SerializedName("SubAnswer") private String answer = "";
		@SerializedName("Checks")private List<Integer> checks = new ArrayList<Integer>();
		@SerializedName("Score")float score;

		private SubAnswer(String uAnswer, int query) {
			this.answer = uAnswer;
			this.result = query;
		}
		
		private SubAnswer() {}
		
		public List<Integer> getChecks() {
			return checks;
		}

		/**
		 * 重置答案
		 */
		public void resetAnswer(String answer, int quizType) {
			this.answer = answer;
			// Earlier checks are cleared before parseAnswers rebuilds them from the new answer.
			checks.clear();
			parseAnswers(quizType);
		}
		
		/**
		 * 答案是否正确
		 */
		public boolean isRight(int quizType, String correctAnswer) {
			if (QuestionType.isObjective(quizType)) {
				// Objective types need an exact code match, while other types count the code "1"
				// as right.
				return answer.equals(correctAnswer);
			} else {
				return "1".equals(answer);
			}
		}

		public String getAnswer() {
			return answer;
		}

		/**
		 * 选择or取消选择一个答案, 单选会自动排斥
		 * @param isChoice true表示选择一个答案
		 */
		public void check(int quizType, int checkIdx, boolean isChoice) {
			// idx is the list position of checkIdx, or -1 when it is not checked. Multiple choice
			// uses it to decide whether to add or remove.
			int idx = checks.indexOf(checkIdx);
			if (QuestionType.isSingleChoice(quizType)) {
				// Single choice replaces the pick with the new one, and a call that unchooses
				// leaves the current pick in place.
				if (isChoice) {
					checks.clear();
					checks.add(checkIdx);
				}
			} else {
				if (isChoice) {
					if (idx < 0) {
						checks.add(checkIdx);
					}
				} else {
					if (idx >= 0) {
						checks.remove(idx);
					}
				}
			}
			// When no checks remain, answer is cleared.
			if (checks.isEmpty()) {
				answer = "";
			}
			// If any checks remain, the code is rebuilt from them; if none remain, the cleared
			// code stays empty.
			genAnswerCode(quizType);
		}
		
		public void genAnswerCode(int quizType) {
			if (!checks.isEmpty()) {
				// Single choice codes only the first check, through createAnswerCode.
				int idx = checks.get(0);
				if (QuestionType.isSingleChoice(quizType)) {
					answer = createAnswerCode(quizType, idx);
				} else {
					StringBuilder sb = new StringBuilder();
					for (int checkIdx : checks) {
						// Each 1-based index becomes a letter, so checks [3, 1] build "CA" before
						// sortString is applied.
						sb.append ((char)('A' + checkIdx - 1));
					}
					answer = sb.toString();
					answer = TextUtils.sortString(answer);
				}
			}
		}

		/**
		 * 根据答案解析出选中项
		 */
		public void parseAnswers(int quizType) {
			if (QuestionType.isObjective(quizType)) {
				if (quizType == QuestionType.TRUE_OR_FALSE) {
					// An unknown true-or-false code is looked up in OLD_JUDGE_ANSWERS, falls back
					// to index 0 if still not found, and is rewritten to the JUDGE_ANSWERS form.
					// The check that is stored is 1-based.
					int idx = ArrayUtils.indexOf(QuestionType.JUDGE_ANSWERS, answer);
					if (idx < 0) {
						idx = ArrayUtils.indexOf(QuestionType.OLD_JUDGE_ANSWERS, answer);
						if (idx < 0) {
							idx = 0;
						}
						answer = QuestionType.JUDGE_ANSWERS[idx];
					}
					checks.add(idx + 1);
				} else {
					for (int idx = 0; idx < answer.length(); idx++) {
						char subAnswer = answer.charAt(idx);
						// Each letter becomes a 1-based index, so "AC" adds 1 and 3.
						checks.add(subAnswer - 'A' + 1);
					}
				}
			} else {
				// For non-objective sub-questions, a code longer than one character counts as
				// check 1. A one-character code is parsed as the check number, an empty code first
				// takes the value of result, and a code that cannot be parsed falls back to check
				// 1 with an error logged.
				if (answer.length() > 1) {
					// 回答问题
					checks.add(1);
				} else {
					try {
						if (answer.equals("")) {
							answer = String.valueOf(result);
						}
						checks.add(Integer.parseInt(answer));
					} catch (NumberFormatException e) {
						checks.add(1);
						Ln.e(e, "");
					}
				}
			}
		}
	}
}
