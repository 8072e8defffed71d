/*
 * Defines the integer codes for question types, their display names, and fixed answer and option
 * texts, plus static checks that classify a code. The static block fills the code-to-name map from
 * two parallel arrays and copies the judge answer arrays into lists, so all of them are ready once
 * the class is loaded.
 */
package com.up91.android.exercise.service.model.question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionType implements Serializable {
    /**
     * The private constructor leaves only the static members for use.
     */
    private QuestionType() {
    }

    public static final int SINGLE_CHOICE = 10;// 单选
    public static final int MULTIPLE_CHOICE = 15;// 多选
    public static final int X_CHOICE = 18;// 不定项选择
    public static final int COMPLETION = 20;// 填空
    public static final int BRIEF = 25;// 简答
    public static final int TRUE_OR_FALSE = 30;// 判断
    public static final int GROUP = 50;// 套题

    public static final String[] JUDGE_ANSWERS = new String[]{"对", "错"};
    public static final String[] OLD_JUDGE_ANSWERS = new String[]{"1", "2"};
    public static final String[] BRIEF_JUDGE_ANSWERS = new String[]{"Correct", "Wrong"};
    public static List<String> judgeAnswerList = new ArrayList<String>();
    public static List<String> oldJudgeAnswerList = new ArrayList<String>();
    public static List<String> judgeBriefAnswerList = new ArrayList<String>();

    /**
     * TYPE_CODES and TYPE_NAMES are paired by position, so both must keep the same length and
     * order; e.g. index 3 maps 20 to "填空题".
     */
    private static final int[] TYPE_CODES = new int[]{SINGLE_CHOICE,
            MULTIPLE_CHOICE, X_CHOICE, COMPLETION, BRIEF, TRUE_OR_FALSE, GROUP};
    private static final String[] TYPE_NAMES = new String[]{"单选题", "多选题",
            "不定项选择题", "填空题", "简答题", "判断题", "套题"};

    private static Map<Integer, String> QUESTION_TYPES = new HashMap<Integer, String>();

    public static final List<String> OBJECTIVE_OPTIONS = new ArrayList<String>();
    public static final List<String> TRUE_OR_FALSE_OPTIONS = new ArrayList<String>();

    static {
        OBJECTIVE_OPTIONS.add("这题我会");
        OBJECTIVE_OPTIONS.add("这题我不会");

        TRUE_OR_FALSE_OPTIONS.add("对");
        TRUE_OR_FALSE_OPTIONS.add("错");

        for (int i = 0; i < TYPE_CODES.length; i++) {
            QUESTION_TYPES.put(TYPE_CODES[i], TYPE_NAMES[i]);
        }
        judgeAnswerList.add(JUDGE_ANSWERS[0]);
        judgeAnswerList.add(JUDGE_ANSWERS[1]);
        oldJudgeAnswerList.add(OLD_JUDGE_ANSWERS[0]);
        oldJudgeAnswerList.add(OLD_JUDGE_ANSWERS[1]);
        judgeBriefAnswerList.add(BRIEF_JUDGE_ANSWERS[0]);
        judgeBriefAnswerList.add(BRIEF_JUDGE_ANSWERS[1]);
    }

    /**
     * 客观题: 除填空题与简答题之外的题型
     */
    public static boolean isObjective(int type) {
        // Every code other than 20 and 25 counts as objective, including group (50) and codes not
        // defined here.
        switch (type) {
            case COMPLETION:
            case BRIEF:
                return false;
            default:
                return true;
        }
    }

    public static boolean isChoice(int type) {
        switch (type) {
            case SINGLE_CHOICE:
            case MULTIPLE_CHOICE:
            case X_CHOICE:
                return true;
            default:
                return false;
        }
    }

    public static boolean isMultiChoice(int type) {
        switch (type) {
            case MULTIPLE_CHOICE:
            case X_CHOICE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true for every code except 50, 15 and 18, so completion (20), brief (25),
     * true-or-false (30) and codes not defined here all count as single choice.
     */
    public static boolean isSingleChoice(int type) {
        switch (type) {
            case GROUP:
            case MULTIPLE_CHOICE:
            case X_CHOICE:
                return false;
            default:
                return true;
        }
    }

    /**
     * A code missing from the map falls back to a fixed label; e.g. 99 yields "未定义题型".
     */
    public static String getTypeName(int type) {
        String text = QUESTION_TYPES.get(type);
        if (text == null) {
            text = "未定义题型";
        }
        return text;
    }
}
