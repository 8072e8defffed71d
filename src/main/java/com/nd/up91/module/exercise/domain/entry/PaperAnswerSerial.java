/*
 * Caches per-question answer states for a paper in a map keyed by question id. The constructor
 * seeds it from an id list in which a negative id marks a wrong answer and any other id a right
 * one. Later calls add, read, clear or count states.
 */
package com.nd.up91.module.exercise.domain.entry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 保存套卷本地缓存用的用户答案流 
 */
public class PaperAnswerSerial implements Serializable {

    private Map<Integer, AnswerState> stateMap = new HashMap<Integer, AnswerState>();

    /**
     * 基于给定的QuestionId列表初始化缓存流
     */
    public PaperAnswerSerial(List<Integer> questionIds) {
        // A null list leaves the map empty.
        if (questionIds != null) {// 传递了"有用的"参数
            // Walks from the end, so for a repeated id the earliest occurrence is stored last and
            // wins, e.g. [5, -5] leaves question 5 as RIGHT.
            for (int i = questionIds.size(); --i >= 0;) {
                int qId = questionIds.get(i);
                // For example, -12 stores question 12 as WRONG. Id 0 is not negative, so it is
                // stored as RIGHT.
                if (qId < 0) {// 错题
                    stateMap.put(-qId, AnswerState.WRONG);
                } else {// 对
                    stateMap.put(qId, AnswerState.RIGHT);
                }
            }
        }
    }

    public AnswerState getAnswerState(int qId) {
        // Ids not in the map give NONE rather than null.
        return stateMap.containsKey(qId) ? stateMap.get(qId) : AnswerState.NONE;
    }
    
    public void clearAnswerState(){
    	stateMap.clear();
    }
    
    /**
     * Counts every stored id whatever its state, including NONE or HIDE entries added later.
     */
    public int getDoneCount(){
    	return stateMap.size();
    }
    
    public void addAnswerState(int qId, AnswerState state) {
        stateMap.put(qId, state);
    }

    /**
     * Counts only RIGHT entries; WRONG, HIDE and NONE are skipped.
     */
    public int computeRightCount() {
    	int rcount = 0;
        Set<Integer> qItr = stateMap.keySet();
        for (Integer id : qItr) {
            if (stateMap.get(id) == AnswerState.RIGHT) {
                rcount++;
            }
        }
        return rcount;
    }
}
