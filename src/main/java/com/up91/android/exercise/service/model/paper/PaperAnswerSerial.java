/*
 * Records for each question ID whether the user answered right or wrong, and derives the done and
 * right counts that Paper.generateExerciseStatus reports.
 */
package com.up91.android.exercise.service.model.paper;

import com.up91.android.exercise.service.model.AnswerState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperAnswerSerial implements Serializable {

    private Map<Integer, AnswerState> stateMap = new HashMap<>();

    // 负数ID表示答错，正数ID表示答对
    public PaperAnswerSerial(List<Integer> answerStates) {
        // The list is read from the end, so when an ID repeats, the entry nearest the front wins:
        // [5, -5] leaves question 5 RIGHT. An ID of 0 is not negative and is stored as RIGHT, and
        // a null list gives an empty map.
        if (answerStates != null) {
            int count = answerStates.size();
            for (int i = count - 1; i >= 0; i--) {
                int questionId = answerStates.get(i);
                if (questionId < 0) {
                    stateMap.put(-questionId, AnswerState.WRONG);
                } else {
                    stateMap.put(questionId, AnswerState.RIGHT);
                }
            }
        }
    }

    public AnswerState getAnswerState(int questionId) {
        return stateMap.containsKey(questionId) ? stateMap.get(questionId) : AnswerState.NONE;
    }

    public void clearAnswerState() {
        this.stateMap.clear();
    }

    /**
     * Counts every stored entry whatever its state, so adding NONE through addAnswerState still
     * counts as done.
     */
    public int getDoneCount() {
        return this.stateMap.size();
    }

    public void addAnswerState(int questionId, AnswerState state) {
        this.stateMap.put(questionId, state);
    }

    public int computeRightCount() {
        int rightCount = 0;
        for (int questionId : stateMap.keySet()) {
            if (stateMap.get(questionId) == AnswerState.RIGHT) {
                rightCount++;
            }
        }
        return rightCount;
    }

}
