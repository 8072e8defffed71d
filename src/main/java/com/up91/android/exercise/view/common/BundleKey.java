/*
 * String keys for the Bundles and Intent extras passed between this module's screens and dialogs.
 * Each value equals its field name, and since field names in one class are unique, no two keys
 * collide. A writer and a reader must use the same constant. For example,
 * CommonNotifyDialogFragment stores its title and content under DIALOG_TITLE and DIALOG_CONTENT in
 * newInstance and reads them back in reloadArgs.
 */
package com.up91.android.exercise.view.common;

public class BundleKey {

    /**
     * MainActivity Intent
     */
    public static final String EXERCISE_ACTIVITY_INTENT = "EXERCISE_ACTIVITY_INTENT";

    /**
     * 竞赛ID
     */
    public static final String EXERCISE_RACE_ID = "EXERCISE_RACE_ID";

    /**
     * require: String json
     */
    public static final String EXERCISE_RACE_PARAM ="EXERCISE_RACE_PARAM";

    /**
     * 竞赛开始或停止状态
     */
    public static final String RACE_STATE = "RACE_STATE";

    /**
     * 当前课程ID
     */
    public static final String EXERCISE_COURSE_ID = "EXERCISE_COURSE_ID";

    /**
     * 试题详情ID
     */
    public static final String EXERCISE_QUESTION_ID = "EXERCISE_QUESTION_ID";

    /**
     * 竞赛类型
     */
    public static final String EXERCISE_TYPE = "EXERCISE_TYPE";

    /**
     * 页面练习类型
     */
    public static final String PAGE_EXERCISE_TYPE = "PAGE_EXERCISE_TYPE";

    /**
     * 问题类型
     */
    public static final String TYPE = "TYPE";

    /**
     * 试题列表
     */
    public static final String QUESTION_IDS = "QUESTION_IDS";

    /**
     * 试卷
     */
    public static final String PAPER = "PAPER";

    /**
     * 输入试题列表
     */
    public static final String SMART_EXERCISE_DATA = "SMART_EXERCISE_DATA";

    /**
     * 目录ID
     */
    public static final String CATALOGID = "CATALOGID";

    /**
     * 题库ID
     */
    public static final String BANK_ID = "BANK_ID";

    /**
     * 竞赛标题
     */
    public static final String EXERCISE_TITLE = "EXERCISE_TITLE";

    /**
     * 试卷ID
     */
    public static final String PAPER_ID = "PAPER_ID";

    /**
     * 试卷信息
     */
    public static final String PAPER_INFO = "PAPER_INFO";

    /**
     * 用户是否参赛
     */
    public static final String EXERCISE_USER_JOINED = "EXERCISE_USER_JOINED";

    /**
     * 开始竞赛时，header获取的容器名
     */
    public static final String EXERCISE_CONTAINER = "EXERCISE_CONTAINER";

    /**
     * These answer-card keys follow the same rule as the rest: the string value is the field name
     * spelled exactly, so any code that reads an extra by literal text must match it character for
     * character.
     */
    public static final String ANSWER_SPREAD_DATA = "ANSWER_SPREAD_DATA";
    public static final String ANSWER_CARD_DATA_POLICY = "ANSWER_CARD_DATA_POLICY";
    public static final String ANSWER_CARD_CURRENT_POSITION = "ANSWER_CARD_CURRENT_POSITION";
    public static final String ANSWER_CARD_QUESTION_TOTAL_COUNT = "ANSWER_CARD_QUESTION_TOTAL_COUNT";
    public static final String USER_ANSWER_STATE = "USER_ANSWER_STATE";

    /**
     * 消息推送action
     */
    public static final String MESSAGE_PUSH_CUSTOM_ACTION = "MESSAGE_PUSH_CUSTOM_ACTION";

    /**
     * 评语总结
     */
    public static final String MARK_RESULT = "MARK_RESULT";
    /**
     * 组卷界面 为预览界面
     */
    public static final String GUIDE_TYPE = "GUIDE_TYPE";

    /**
     * 总题数
     */
    public static final String TOTAL_COUNT = "TOTAL_COUNT";

    /**
     * 用时时间
     */
    public static final String COMPLETION_SECONDS = "COMPLETION_SECONDS";

    /**
     * 错题数量
     */
    public static final String ERROR_QUESTION_COUNT = "ERROR_QUESTION_COUNT";

    /**
     * 对话框标题
     */
    public static final String DIALOG_TITLE = "DIALOG_TITLE";

    //对话框标识
    public static final String DIALOG_TYPE = "DIALOG_TYPE";

    /**
     * 错题继续位置
     */
    public static final String DIALOG_CONTINUE_POSITION = "DIALOG_CONTINUE_POSITION";

    /**
     * This key is written by CommonNotifyDialogFragment.newInstance next to DIALOG_TITLE and read
     * back by its reloadArgs. A missing entry makes getString return null, which the dialog's text
     * view then shows as empty text.
     */
    public static final String DIALOG_CONTENT = "DIALOG_CONTENT";

    /**
     * 章节目录标题
     */
    public static final String CATALOG_TITLE = "CATALOG_TITLE";

}
