/*
 * Holds the action strings for the local broadcasts sent between exercise views. Each action is
 * this interface's fully qualified name plus a suffix, which keeps it distinct from actions built
 * on other base names.
 */
package com.nd.up91.module.exercise.view.listener;

public interface ReceiverAction {
    /**
     * 所有Action的基名
     */
    public static final String BASE_NAME = ReceiverAction.class.getName();

    /**
     * 仅用于区分操作
     */
    public static final String ACTION_EXERCISE = BASE_NAME + ".ExerciseAction";

    /**
     * 提交的状态发生改变
     */
    public static final String ACTION_COMMIT_STATUS_CHANGE = BASE_NAME + ".CommitStatusChange";

    /**
     * 收藏结果被改变
     */
    public static final String ACTION_CHANGE_FAVOR_RESULT = BASE_NAME + ".ChangeFavorResult";

    /**
     * 题目已准备就绪
     */
    public static final String ACTION_QUESTION_IS_READY = BASE_NAME + ".QuestionIsReady";

    /**
     * 答题开始
     */
    public static final String ACTION_START_EXERCISE = BASE_NAME + ".StartExercise";

}
