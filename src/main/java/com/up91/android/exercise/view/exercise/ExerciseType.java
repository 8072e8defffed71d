/*
 * Eight exercise modes used as the EXERCISE_TYPE bundle value. Six are answering modes: a fresh
 * start, a continue after an unusual exit and a continue after quitting, each in a normal and a
 * finish variant. Two are review modes, for wrong answers and for all answers. The predicates
 * slice these along three axes: answering versus review, start versus continue, and normal versus
 * finish. For example RACE_CONTINUE_QUIT_FINISH_RESPONSE is a response, a continue, a
 * quit-continue and a finish response, but not a start response.
 */
package com.up91.android.exercise.view.exercise;

import java.io.Serializable;

public enum ExerciseType implements Serializable {

    // 竞赛竞答
    RACE_NORMAL_RESPONSE,

    // 竞赛竞答
    RACE_FINISH_RESPONSE,

    // 竞赛竞答-非正常退出后继续
    RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE,

    // 竞赛竞答-非正常退出后继续
    RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE,

    // 竞赛竞答-正常退出后继续
    RACE_CONTINUE_QUIT_NORMAL_RESPONSE,

    // 竞赛竞答-正常退出后继续
    RACE_CONTINUE_QUIT_FINISH_RESPONSE,

    // 竞赛解析：错题回顾
    RACE_WRONG_EXPLAIN,

    // 竞赛解析：全部回顾
    RACE_ALL_EXPLAIN;

    /**
     * True for all six answering constants and false for the two review ones; ComQuestionExercise
     * and ExerciseManager.getExercise branch on this.
     */
    public boolean isResponse() {
        boolean result = false;
        switch (this) {
            case RACE_NORMAL_RESPONSE:
            case RACE_FINISH_RESPONSE:
                    result = true;
                break;
            case RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE:
                result = true;
                break;
            case RACE_CONTINUE_QUIT_NORMAL_RESPONSE:
            case RACE_CONTINUE_QUIT_FINISH_RESPONSE:
                result = true;
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Covers exactly the same six constants as isResponse, so the two always agree.
     */
    public boolean isRaceResponse() {
        boolean result = false;
        switch (this) {
            case RACE_NORMAL_RESPONSE:
            case RACE_FINISH_RESPONSE:
                result = true;
                break;
            case RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE:
                result = true;
                break;
            case RACE_CONTINUE_QUIT_NORMAL_RESPONSE:
            case RACE_CONTINUE_QUIT_FINISH_RESPONSE:
                result = true;
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Only the two fresh-start modes; the four continue modes return false.
     */
    public boolean isStartResponse() {
        boolean result = false;
        switch (this) {
            case RACE_NORMAL_RESPONSE:
            case RACE_FINISH_RESPONSE:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * The four continue modes, whether after an unusual exit or a quit. This set is disjoint from
     * isStartResponse, and together the two cover every answering mode.
     */
    public boolean isContinueResponse() {
        boolean result = false;
        switch (this) {
            case RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE:
            case RACE_CONTINUE_QUIT_NORMAL_RESPONSE:
            case RACE_CONTINUE_QUIT_FINISH_RESPONSE:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Only continues after an unusual exit, the types set by the continueUnusual starters in
     * ExerciseManager.
     */
    public boolean isContinueUnusualResponse() {
        boolean result = false;
        switch (this) {
            case RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Only continues after a normal quit.
     */
    public boolean isContinueQuitResponse() {
        boolean result = false;
        switch (this) {
            case RACE_CONTINUE_QUIT_NORMAL_RESPONSE:
            case RACE_CONTINUE_QUIT_FINISH_RESPONSE:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * The normal variant of each answering mode. ExerciseManager.startRaceResult uses this to
     * choose the race key over the finish_race key, so the review types fall to the finish side.
     */
    public boolean isNormalResponse() {
        boolean result = false;
        switch (this) {
            case RACE_NORMAL_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE:
            case RACE_CONTINUE_QUIT_NORMAL_RESPONSE:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * The finish variant of each answering mode; the review types are neither normal nor finish.
     */
    public boolean isFinishResponse() {
        boolean result = false;
        switch (this) {
            case RACE_FINISH_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE:
            case RACE_CONTINUE_QUIT_FINISH_RESPONSE:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * True for both review modes, exactly the complement of isResponse.
     */
    public boolean isExplain() {
        boolean result = false;
        switch (this) {
            case RACE_WRONG_EXPLAIN:
            case RACE_ALL_EXPLAIN:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Same two constants as isExplain.
     */
    public boolean isRaceExplain() {
        boolean result = false;
        switch (this) {
            case RACE_WRONG_EXPLAIN:
            case RACE_ALL_EXPLAIN:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Only the wrong-answer review, so RACE_ALL_EXPLAIN returns false.
     */
    public boolean isWrongExplain() {
        boolean result = false;
        switch (this) {
            case RACE_WRONG_EXPLAIN:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
