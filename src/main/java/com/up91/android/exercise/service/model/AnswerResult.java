/*
 * Holds result codes for sub-answers and stamps a list of user answers with the current user,
 * course and race, then derives each answer's overall state from its sub-answers.
 */
package com.up91.android.exercise.service.model;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.view.common.GlobalVariable;

import java.util.List;

public class AnswerResult {

    public static final int RIGHT = 1;
    public static final int WRONG = 2;
    public static final int OBJECT_SCORE = 3;       // 主观
    public static final int OBJECT_NO_SCORE = 4;    // 主观

    /**
     * Works in place on each answer: uid is the logged-in user's id as text, course and race ids
     * come from GlobalVariable, and the state is then set from the sub-answer results.
     */
    public static void setUserAnswerState(List<UserAnswer> userAnswerList) {

        for (UserAnswer answer : userAnswerList) {

            answer.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());

            answer.setCourseId(GlobalVariable.mCourseId);
            answer.setRaceId(GlobalVariable.mRaceId);

            for (UserAnswer.SubUserAnswer sub : answer.getSubUserAnswers()) {
                // Any code other than RIGHT, including OBJECT_SCORE and OBJECT_NO_SCORE, marks the
                // whole answer WRONG, and break stops at the first such sub-answer.
                if (sub.getResult() != AnswerResult.RIGHT) {
                    answer.setAnswerState(AnswerState.WRONG);
                    break;
                }
            }
            // An answer already WRONG before the call stays WRONG; one with no sub-answers becomes
            // RIGHT.
            if (answer.getAnswerState() != AnswerState.WRONG) {
                answer.setAnswerState(AnswerState.RIGHT);
            }

        }
    }

}
