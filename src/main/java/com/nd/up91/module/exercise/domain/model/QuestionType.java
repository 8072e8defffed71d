/*
 * Holds integer codes for question kinds, along with display names and option label lists, plus
 * static checks on a code. A static block fills the option lists and builds a code-to-name map
 * from two parallel arrays, which must keep the same length and order. The class is
 * package-private and cannot be instantiated.
 */
package com.nd.up91.module.exercise.domain.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class QuestionType {

    /**
     * 单选
     */
    public static final int SINGLE_CHOICE = 10;

    /**
     * 多选
     */
    public static final int MULTIPLE_CHOICE = 15;

    /**
     * 不定项选择
     */
    public static final int X_CHOICE = 18;

    /**
     * 填空
     */
    public static final int COMPLETION = 20;

    /**
     * 简答
     */
    public static final int BRIEF = 25;

    /**
     * 判断题
     */
    public static final int TRUE_OR_FALSE = 30;

    /**
     * 套题
     */
    public static final int GROUP = 50;

    public static final List<String> OBJECTIVE_OPTIONS = new ArrayList<String>();
    public static final List<String> TRUE_OR_FALSE_OPTIONS = new ArrayList<String>();

    public static final String[] JUDGE_ANSWERS = {"对", "错"};
    public static final String[] OLD_JUDGE_ANSWERS = {"1", "2"};
    private static final int[] TYPE_CODES = {SINGLE_CHOICE, MULTIPLE_CHOICE, X_CHOICE,
            COMPLETION, BRIEF, TRUE_OR_FALSE, GROUP};
    private static final String[] TYPE_NAMES = {"【单选题】", "【多选题】", "【不定项选择题】",
            "【填空题】", "【简答题】", "【判断题】", "【套题】"};
    private static Map<Integer, String> QUESTION_TYPES = new HashMap<Integer, String>();

    static {
        OBJECTIVE_OPTIONS.add("这题我会，对下答案");
        OBJECTIVE_OPTIONS.add("这题我不会，看下答案");
        TRUE_OR_FALSE_OPTIONS.add("对");
        TRUE_OR_FALSE_OPTIONS.add("错");

        int typeSize = TYPE_CODES.length;
        // Pairs TYPE_CODES[i] with TYPE_NAMES[i]; extra names would be ignored, and a shorter
        // names array throws during class loading.
        for (int i = 0; i < typeSize; ++i) {
            QUESTION_TYPES.put(TYPE_CODES[i], TYPE_NAMES[i]);
        }
    }

    private QuestionType() {
    }

    /**
     * Only COMPLETION and BRIEF are non-objective; every other code, including unknown ones such
     * as 99, counts as objective.
     */
    public static boolean isObjective(final int type) {
        boolean result;
        switch (type) {
            case COMPLETION:
            case BRIEF:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Only MULTIPLE_CHOICE and X_CHOICE return false, so true-or-false, completion, group and
     * unlisted codes all count as single choice.
     */
    public static boolean isSingleChoice(final int type) {
        boolean result;
        switch (type) {
            case MULTIPLE_CHOICE:
            case X_CHOICE:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Unknown codes such as 99 get the fixed undefined-type label instead of null.
     */
    public static String getTypeName(final int type) {
        String name = QUESTION_TYPES.get(type);
        if (name == null) {
            name = "未定义题型";
        }
        return name;
    }
}
