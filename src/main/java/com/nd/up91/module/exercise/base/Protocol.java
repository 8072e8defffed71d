/*
 * Collects the server path templates and the request and reply field names for papers, questions,
 * answers, serials, marks and notes. Both nested classes hold only string constants, so they serve
 * as namespaces.
 */
package com.nd.up91.module.exercise.base;

public interface Protocol {

    /**
     * Path templates; every path except MULTI_REQUEST has one %d, so formatting it needs one
     * integer argument.
     */
    class Commands {
		/**
		 * Has no placeholder, so it can be used without formatting.
		 */
		public static final String MULTI_REQUEST = "/v3/multi";
		
		/**
		 * E.g. String.format(PAPER_SAVE, 42) gives /v3/42/paper/save.
		 */
		public static final String PAPER_SAVE = "/v3/%d/paper/save";
		public static final String PAPER_DETAIL = "/v3/%d/paper/detail";
        public static final String PAPER_USERANSWER = "/v3/%d/paper/useranswer";
        public static final String PAPER_USERANSWER_SPECIAL = "/v3/%d/paper/useranswerspecial";
		public static final String PAPER_STATISTICS = "/v3/%d/paper/statistics";
        public static final String PAPER_RANK = "/v3/%d/paper/rank";

        public static final String QUESTION_LIST = "/v3/%d/question/list";

        public static final String ANSWER_LIST = "/v3/%d/answer/list";

        public static final String SERIAL_BUILD = "/v3/%d/serial/build";
        public static final String SERIAL_SAVE = "/v3/%d/serial/save";
        public static final String SERIAL_USER_ANSWER = "/v3/%d/serial/useranswer";
		
		public static final String MARK_SAVEBATCH = "/v3/%d/mark/savebatch";
        public static final String MARK_RESULT = "/v3/%d/mark/result";
        public static final String MARK_REMOVE = "/v3/%d/mark/remove";
	
		public static final String NOTE_LIST = "/v3/%d/note/list";
		public static final String NOTE_SAVE = "/v3/%d/note/save";
        public static final String NOTE_PAGING_LIST = "/v3/%d/note/paginglist";
    }

    /**
     * 定义请求及返回字段常量
     */
    class Fields {
        public static final String PAPER_ID = "paperId";
        public static final String RESULT_MODE = "resultMode";
        public static final String COST_SECONDS = "costSeconds";
        public static final String ANSWERS = "answers";
        public static final String QUESTION_ID = "questionId";
        public static final String PLAT_CODE = "platCode";
        /**
         * Code, Message and Data are capitalized, unlike the other keys, and JSON name matching is
         * case-sensitive, so their spelling must stay exact.
         */
        public static final String CODE = "Code";
        public static final String MESSAGE = "Message";
        public static final String DATA = "Data";
        public static final String QUESTION_IDS = "questionIds";
        public static final String URLS = "urls";
        public static final String BANK_ID = "bankId";
        public static final String SERIAL_ID = "serialId"; // 练习册ID
		public static final String CATALOG_ID = "catalogId";
		public static final String PAGE_SIZE = "pageSize";
		public static final String PAPER_IDS = "paperIds";
		public static final String CONTENT = "content";
		public static final String PAGE_INDEX = "pageIndex";
        public static final String COUNT = "count";
    }
}
