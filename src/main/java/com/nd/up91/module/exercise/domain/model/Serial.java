/*
 * Holds one exercise sequence: the identifiers and mode given at construction, a SerialBuildEntry
 * that supplies the ordered question ids, and a map from list position to AnswerState that is
 * filled in as the user answers. Position-based calls such as getQuestionIdByIndex,
 * generateExerciseStatus and generateWrongSerial read serialEntry directly, so setSerialEntry must
 * come before them; hasSerialList and isPositionInScope let callers check this first. The answer
 * map and the question id list are tied by position, and generateWrongSerial turns the WRONG
 * positions back into question ids to build a new practice Serial.
 */
package com.nd.up91.module.exercise.domain.model;

import com.nd.up91.module.exercise.domain.entry.AnswerState;
import com.nd.up91.module.exercise.domain.entry.SerialBuildEntry;
import com.up91.android.exercise.service.model.SerialMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 题目序列
 *
 */
public class Serial implements Serializable {
	
	private int bankId;
	private int catalogId;
	private int resultMode;
	private int count;
	private SerialBuildEntry serialEntry;
	private SerialMode serialMode;

	// 答题状态表
	private HashMap<Integer, AnswerState> answerStateMap;

	/**
	 * 构造函数
	 * 
	 * @param bankId
	 *            题库ID
	 * @param catalogId
	 *            模块ID
	 * @param resultMode
	 *            查看题目模式
	 * @param count
	 *            模块的题目数量
	 */
	public Serial(int bankId, int catalogId, int resultMode, int count, SerialMode serialMode) {
		this.bankId = bankId;
		this.catalogId = catalogId;
		this.resultMode = resultMode;
		this.count = count;
		this.serialMode = serialMode;
		// Keys are positions in the question id list, not question ids. The map starts empty, so
		// every position reads as NONE until setAnswerState is called.
		this.answerStateMap = new HashMap<Integer, AnswerState>();
	}

	public SerialMode getSerialMode() {
		return serialMode;
	}

	public String getSerialId() {
		// Returns an empty string instead of null before an entry is set.
		return serialEntry == null ? "" : serialEntry.getSerialId();
	}

	public int getBankId() {
		return bankId;
	}

	public int getCatalogId() {
		return catalogId;
	}

	public int getResultMode() {
		return resultMode;
	}

	public int getCount() {
		return count;
	}

	/**
	 * 返回序列实体的引用
	 * 
	 */
	public SerialBuildEntry getSerialEntry() {
		return serialEntry;
	}

	/**
	 * 设置序列实体
	 * 
	 * @param serialEntry
	 */
	public void setSerialEntry(SerialBuildEntry serialEntry) {
		this.serialEntry = serialEntry;
	}

	/**
	 * 判断是否已有题目序列
	 * 
	 */
	public boolean hasSerialList() {
		return this.serialEntry != null && this.serialEntry.getQuestionIds() != null;
	}

	/**
	 * 获取序列题目ID
	 * 
	 * @param serialIdx
	 *            序列中题目的位置
	 * @return
	 */
	public int getQuestionIdByIndex(int serialIdx) {
		// There is no range check here, so callers use isPositionInScope first; a missing entry or
		// id list throws.
		return this.serialEntry.getQuestionIds().get(serialIdx);
	}

	/**
	 * 判断给定的位置是否在合理区间
	 * 
	 * @param position
	 * @return
	 */
	public boolean isPositionInScope(int position) {
		return hasSerialList() && position >= 0 && position < this.serialEntry.getQuestionIds().size();
	}

	/**
	 * 获取答案状态 如果查询不到返回 none 状态
	 * 
	 * @param position
	 * @return
	 */
	public AnswerState getAnswerState(int position) {
		AnswerState state = this.answerStateMap.get(position);
		if (state == null) {
			state = AnswerState.NONE;
		}
		return state;
	}

	/**
	 * 设置答题状态
	 * 
	 * @param position
	 * @param answerState
	 */
	public void setAnswerState(int position, AnswerState answerState) {
		this.answerStateMap.put(position, answerState);
	}

	/**
	 * 产生答题状态信息
	 * 
	 * @return
	 */
	public ExerciseStatus generateExerciseStatus() {
		ExerciseStatus status = new ExerciseStatus();
		status.setTotal(this.serialEntry.getQuestionIds().size());
		// Done counts every position that has any state stored, so a position explicitly set to
		// NONE still counts. For example, states {0:RIGHT, 2:WRONG} over 5 ids give total 5, done
		// 2 and right 1.
		status.setDone(this.answerStateMap.size());
		status.setRight(computeAnswerStateCount(AnswerState.RIGHT));
		return status;
	}

	public int computeAnswerStateCount(AnswerState answerState) {
		int count = 0;
		Set<Map.Entry<Integer, AnswerState>> entrys = this.answerStateMap.entrySet();
		for (Map.Entry<Integer, AnswerState> entry : entrys) {
			// States are compared by identity, which works for enum constants.
			if (entry.getValue() == answerState) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 产生错题子序列
	 * 
	 * @return
	 */
	public Serial generateWrongSerial() {
		Serial chain = null;
		List<Integer> qidList = filterAnswerResult(AnswerState.WRONG);
		if (!qidList.isEmpty()) {
			// The sub-serial uses count -1, MODE_WRONG and PRACTICE mode, and it starts with an
			// empty answer map.
			chain = new Serial(bankId, catalogId, ResultMode.MODE_WRONG, -1, SerialMode.PRACTICE);
			chain.setSerialEntry(this.serialEntry.recreateByIds(qidList));
		}
		// Returns null when no position is WRONG, so callers must handle null.
		return chain;
	}

	private List<Integer> filterAnswerResult(AnswerState answerState) {
		List<Integer> list = new ArrayList<Integer>();
		if (this.serialEntry != null) {
			List<Integer> qidList = this.serialEntry.getQuestionIds();
			Set<Map.Entry<Integer, AnswerState>> entrys = this.answerStateMap.entrySet();
			for (Map.Entry<Integer, AnswerState> entry : entrys) {
				if (entry.getValue() == answerState) {
					// Each stored position is mapped through the id list. The ids come out in
					// HashMap iteration order, not in serial order.
					list.add(qidList.get(entry.getKey()));
				}
			}
		}
		return list;
	}
}
