/*
 * Holds the parameter names that ApiProtocol puts in its @Path and @Query annotations and that
 * AppClient's interceptor uses for the token. Each constant must match the server's field name,
 * and COURSE_ID must also match the {courseId} placeholder in the ApiUrl paths.
 */
package com.up91.android.exercise.service.api;

public class ApiField {
    /**
     * SERIALID and SERIAL_ID hold the same string, so either one produces the same serialId
     * parameter.
     */
    public static final String SERIALID = "serialId";
    public static final String PAPER_ID = "paperId";
    public static final String QUESTION_ID = "questionId";
    public static final String COURSE_ID = "courseId";
    public static final String QUESTION_IDS = "questionIds";
    public static final String MARK_RESULT = "markResult";
    public static final String PAGE_INDEX = "pageIndex";
    public static final String PAGE_SIZE = "pageSize";
    public static final String COUNT = "count";
    public static final String TOP = "top";
    public static final String RACE_ID = "raceId";
    /**
     * CATALOGID and CATALOG_ID both yield catalogId, and ApiProtocol uses both.
     */
    public static final String CATALOGID = "catalogId";
    public static final String BANK_ID = "bankId";
    public static final String RESULT_MODE = "resultMode";
    public static final String TYPE = "type";
    public static final String ENABLED = "enabled";
    public static final String SPECIAL_ID = "specialId";
    public static final String POSITION = "position";
    public static final String PAPER_IDS = "paperIds";
    public static final String DESCRIPTION = "description";
    public static final String PLAT_CODE = "platCode";
    public static final String ANSWERS = "answers";
    public static final String FEEDBACKS = "feedbacks";
    public static final String COST_SECONDS = "costSeconds";
    public static final String IS_COMMIT = "isCommit";
    public static final String IS_BEGIN = "isBegin";
    public static final String SERIAL_ID = "serialId";
    public static final String CONTENT = "content";
    public static final String USER_ANSWERS = "userAnswers";
    public static final String CATALOG_ID = "catalogId";
    public static final String NOTE_USER_ID = "noteUserId";
    public static final String NOTE_CANCEL = "cancelable";
    /**
     * AppClient's interceptor appends this as a query parameter only while the user is logged in,
     * and AppClient's logger masks its value.
     */
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String STATE = "state";
}
