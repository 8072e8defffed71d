/*
 * Names of the events this module posts and listens for. Each is a string constant equal to its
 * own field name, so every name is distinct.
 */
package com.up91.android.exercise.view.common;

/**
 * 定义本模块所有事件名称
 */
public class Events {

    /**
     * 切换课程事件
     */
    public static final String COURSE_CHANGED = "COURSE_CHANGED";

    /**
     * 更新试题数据事件
     */
    public static final String UPDATE_QUESTION_DATA = "UPDATE_QUESTION_DATA";

    /**
     * 进入竞赛分析页面
     */
    public static final String EXERCISE_START_ANALYSE_ACTIVITY = "EXERCISE_START_ANALYSE_ACTIVITY";

    /**
     * 实时获取指定位置的问题
     */
    public static final String GET_REMOTE_QUESTIONS = "GET_REMOTE_QUESTIONS";
    /**
     * These two values differ from GET_REMOTE_QUESTIONS only by a suffix, so any listener has to
     * compare the full string to tell the three apart.
     */
    public static final String GET_REMOTE_QUESTIONS_SUCCESS = "GET_REMOTE_QUESTIONS_SUCCESS";
    public static final String GET_REMOTE_QUESTIONS_FAIL = "GET_REMOTE_QUESTIONS_FAIL";

    /**
     * 竞赛存储用户答案
     */
    public static final String COMMIT_USER_ANSWER = "COMMIT_USER_ANSWER";

    /**
     * 竞赛转换问题
     */
    public static final String QUESTION_CHANGE_POSITION = "QUESTION_CHANGE_POSITION";

    /**
     *更新收藏
     */
    public static final String UPDATE_COLLECTION = "UPDATE_COLLECTION";

    /**
     *更新笔记
     */
    public static final String UPDATE_NOTE = "UPDATE_NOTE";
    /**
     *下一页事件
     */
    public static final String PAGE_CHANGE = "PAGE_CHANGE";


    /**
     * 刷题，展示结果弹出框
     */
    public static final String SHOW_BRUSH_QUESTION_RESULT_DIALOG = "SHOW_BRUSH_QUESTION_RESULT_DIALOG";

    /**
     * 保存刷题用户答案
     */
    public static final String SAVE_BRUSH_QUESTION_ANSWER = "SAVE_BRUSH_QUESTION_ANSWER";

    /**
     * 保存答案
     */
    public static final String QUESTION_SAVE_ANSWER = "QUESTION_SAVE_ANSWER";

    /**
     * KEYCODE_BACK 按键
     */
    public static final String KEYCODE_BACK = "KEYCODE_BACK";

    /**
     * Neither of the last two constants has a Javadoc, but their values still match their field
     * names, as every constant in this class does.
     */
    public static final String USER_JOIN_RACE = "USER_JOIN_RACE";

    public static final String CONTINUE_OR_RESTART = "CONTINUE_OR_RESTART";
}
