/*
 * Holds the string keys used by the race code and two integer paper-assembly mode codes: 1 for
 * standard and 2 for flash. Keys are matched by their literal text, so a value changed here must
 * still match the text used wherever that key is read back.
 */
package com.up91.android.exercise;

public class RaceConst {
    public static final String FINISH_RACE = "finish_race";

    public static final String RACE_ID = "raceId";

    public static final String COURSE_ID = "couseId";

    public static final String RACE_STATE = "race_state";

    public static final String SERVER_TIME = "server_time";

    public static final String RACE = "race";

    public static final String CORRECT_SUBJECT_COUNT = "correct_subject_count";

    public static final String ERROR_SUBJECT_COUNT = "error_subject_count";
    
    public static final String PAPER_HAS_FINISH = "paper_has_finish";

    /**
     * 标准组卷
     */
    public static final int STANDARD_MODLE = 1;

    /**闪电组卷*/
    public static final int FLASH_MODLE = 2;

    /**
     * 刷题界面所需数据
     */
    public static final String BRUSH_QUESTION_DATA ="brush_question_data";
}
