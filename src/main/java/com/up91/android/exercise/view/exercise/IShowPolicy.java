/*
 * Display switches an exercise exposes to its views: option results, explanations, timers,
 * time-out and start state, and whether answers are saved.
 */
package com.up91.android.exercise.view.exercise;

public interface IShowPolicy {

    boolean isShowOptionResult();

    boolean isShowExplanation();

    boolean isShowSubTimer();

    boolean isShowTimer();

    boolean isTimeOut();

    void setTimeOut(boolean isTimeOut);

    boolean hasSaveUserAnswerAction();

    boolean isStartResponse();

    void setStartResponse(boolean startResponse);

    IShowPolicy getShowPolity();


}
