/*
 * Groups the protocol's wire names as compile-time string constants in two nested classes. Fields
 * holds request parameter and field names, with Header holding HTTP header names, and Commands
 * holds request paths. Classes nested in an interface are implicitly public and static, so callers
 * write Protocol.Fields.X, Protocol.Fields.Header.X or Protocol.Commands.X without any instance.
 * Every value is a compile-time constant, so javac copies it into each class that uses it;
 * changing a value here means recompiling those callers too.
 */
package com.nd.up91.data.constants;

/**
 * 协议常量
 *
 */
public interface Protocol {

    /**
     * Field names are matched as exact strings, and several constants share one. "count" backs
     * four constants; "content", "pageSize" and "pageIndex" back three each; "bankId" backs two.
     * Choosing among them therefore changes nothing in the request.
     */
    public final class Fields {

        /** OAuth 认证 : Access Token */
        public static final String ACCESS_TOKEN = "accessToken";

        /** Http 头参数字段 */
        public final class Header {
            /** 操作请求的 action */
            public static final String ACTION = "Action";

            /** App 的 ID */
            public static final String APP_ID = "AppId";

            /** App 的版本号 */
            public static final String VERSION_CODE = "VersionCode";

            /** 网络类型，Net or WiFi */
            public static final String NET_TYPE = "NetType";

            /** 手机设备的唯一标识 */
            public static final String IMEI = "Imei";

            /** 手机操作系统版本号 */
            public static final String OS_VERSION = "OsVersion";

            /** 从哪个市场下载APK安装包 */
            public static final String CHANNEL = "Channel";

            /** 当前登录用户所选的课程 ID */
            public static final String COURSE_ID = "CourseId";

            /** 课程分类 */
            public static final String CATEGORY = "Category";

            /** 平台移动端代码 */
            public static final String PLAT_CODE = "Platcode";

            /**
             * Like the other Header names, these use leading capitals. Header.COURSE_ID
             * ("CourseId") and Header.PLAT_CODE ("Platcode") differ in case from Fields.COURSE_ID
             * and Fields.PLAT_CODE ("courseId", "platCode"), so the two sets are not
             * interchangeable and the nested constant must be picked when a header is meant.
             */
            public static final String TAG = "Tag";
            public static final String APN_TYPE = "ApnType";

            /** 参数对内容 */
            public static final String VALUE = "value";
        }

        /**
         * Maps to "coursePackageId", not "courseId"; COURSE_ID and PACKAGE_ID are separate keys.
         */
        public static final String PACKAGE_ID = "coursePackageId";

        /**
         * QQ_OAUTH_CONSUMER_KEY and OPENID are lower-case or snake-case, like the OAuth names
         * further down, while most of the app's own fields use camel case. The strings are matched
         * exactly, so their case must not be normalised.
         */
        public static final String QQ_OAUTH_CONSUMER_KEY = "oauth_consumer_key";
        /** QQ 登录授权后的号码 */
        public static final String OPENID = "openid";

        /** OAuth认证：用户登录名 */
        public static final String OAUTH_USER_NAME = "username";
        /** OAuth认证：用户密码 */
        public static final String OAUTH_PASSWORD = "password";

        /** OAuth认证：Session ID */
        public static final String OAUTH_SID = "sid";
        public static final String OAUTH_SID_BIND_MOBILE = "bindMobile";

        /**
         * Snake-case "access_token", unlike ACCESS_TOKEN's camel-case "accessToken". They are
         * different field names, so the one matching the request's flow must be used.
         */
        public static final String SINA_QQ_ACCESS_TOKEN = "access_token";

        /**
         * grant_type, client_id and client_secret are the parameter names defined for the OAuth
         * 2.0 token request.
         */
        public static final String GRANT_TYPE = "grant_type";
        public static final String CLIENT_ID = "client_id";
        public static final String CLIENT_SECRET = "client_secret";

        /** 用户列表 */
        public static final String USER_IDS = "userIds";
        /** 用户名 */
        public static final String USER_NAME = "userName";
        /** 用户昵称 */
        public static final String NICK_NAME = "nickName";

        /** 第三方登录：源平台代码 即登陆来源 */
        public static final String SOURCE = "source";
        /** 课程 ID */
        public static final String COURSE_ID = "courseId";
        /** SpecialId 查询判断课程时根据传入的SpecialId查询 */
        public static final String SPECIAL_ID = "specialId";
        /** 课程 ID 列表 */
        public static final String COURSE_IDS = "courseIds";
        /** 题库 ID */
        public static final String BANK_ID = "bankId";
        /** 章节 ID */
        public static final String CATALOG_ID = "catalogId";
        /** 笔记管理：用户 ID */
        public static final String USERKEY = "userKey";
        /** 笔记管理：笔记内容 */
        public static final String CONTENT = "content";

        /** 每页导入的条目数 */
        public static final String PAGE_SIZE = "pageSize";
        /** 选择页码 */
        public static final String PAGE_INDEX = "pageIndex";
        /** 资源URL 包括照片、语音 */
        public static final String URLS = "urls";

        /** 平台标识 */
        public static final String PLAT_CODE = "platCode";
        /** 终端 即登录终端 */
        public static final String TERMINAL = "terminal";
        /** 用户 ID */
        public static final String UID = "uid";


        /** 一组题号 */
        public static final String QUESTION_IDS = "questionIds";
        /** 一组题目答案 */
        public static final String ANSWERS = "answers";
        /** 题目阅读模式 */
        public static final String QUESTION_RESULT_MODE = "resultMode";
        /** 系列号标识 */
        public static final String SERIAL_ID = "serialId";

        /** 题目ID */
        public static final String QUESTION_ID = "questionId";

        /**
         * The BOOKSHELF_SEARCH_ constants reuse plain names, so BOOKSHELF_SEARCH_PAGESIZE and
         * BOOKSHELF_SEARCH_PAGEINDEX equal PAGE_SIZE and PAGE_INDEX.
         */
        public static final String BOOKSHELF_SEARCH_KEYWORD = "keyword";
        public static final String BOOKSHELF_SEARCH_PRICERANGE = "priceRange";
        public static final String BOOKSHELF_SEARCH_SORTBY = "sortBy";
        public static final String BOOKSHELF_SEARCH_PAGESIZE = "pageSize";
        public static final String BOOKSHELF_SEARCH_PAGEINDEX = "pageIndex";
        public static final String BOOKSHELF_SEARCH_TRADEID = "tradeId";
        public static final String BOOKSHELF_RECOMMEND_COUNT = "count";
        public static final String QUESTION_COUNT = "count";
        public static final String FAVOR_COUNT = "count";
        public static final String SIGN_NAME = "signName";
        public static final String IMG_URL = "picUrls";
        public static final String NOTE_CONTENT = "content";
        public static final String NOTE_COUNT = "count";
        public static final String NOTE_USER_ID = "noteUserId";
        public static final String FEEDBACK_CONTENT = "content";
        public static final String FEEDBACK_CONTACT = "contact";
        public static final String MSG_HASREAD = "hasRead";
        public static final String MSG_ID = "msgId";
        public static final String SCORE = "score";
        public static final String CONTAIN_COURSE_DETAIL = "containCouseDetail";

        /**
         * PAPER_FILTER_BANKID, PAPER_FILTER_PAGEINDEX and PAPER_FILTER_PAGESIZE equal BANK_ID,
         * PAGE_INDEX and PAGE_SIZE. "areaId", "year" and "paperFilterStatus" appear only in this
         * group.
         */
        public static final String PAPER_FILTER_BANKID = "bankId";
        public static final String PAPER_FILTER_AREAID = "areaId";
        public static final String PAPER_FILTER_PAGEINDEX = "pageIndex";
        public static final String PAPER_FILTER_PAGESIZE = "pageSize";
        /** 查看模拟卷的状态 **/
        public static final String PAPER_FILTER_STATUS = "paperFilterStatus";

        public static final String PAPER_FILTER_YEAR = "year";

        /**
         * Only the field names are fixed here; the values sent under them, such as the seconds
         * under COST_SECONDS, come from the code that builds the request.
         */
        public static final String PAPER_BEGIN = "isBegin";
        public static final String PAPER_COMMIT = "isCommit";
        public static final String PAPER_ID = "paperId";
        /**
         * Same string as BundleKey.PAPER_IDS, declared separately.
         */
        public static final String PAPER_IDS = "paperIds";
        public static final String COST_SECONDS = "costSeconds";
        public static final String PAPER_USERANSWERS = "userAnswers";

        public static final String RACE_ID = "raceId";

        /** 比赛界面：大赛开始时间 */
        public static final String COMPETITION_BEGIN_TIME = "beginTime";
        /** 比赛界面：大赛结束时间 */
        public static final String COMPETITION_END_TIME = "endTime";

    }

    /**
     * Each value is a path. Those containing %d are java.util.Formatter templates that need
     * exactly one integral argument before use: String.format(GET_CATALOG_LIST, 42) gives
     * "/42/usercatalog/list". Passing a String instead throws IllegalFormatConversionException,
     * and passing no argument throws MissingFormatArgumentException. Paths without %d, such as
     * GET_USER_INFO, are used as they are. Some paths appear twice: MESSAGE_LIST and GET_MSG are
     * both "/message/list", and READ_MSG and MESSAGE_READ are both "/message/read".
     */
    public class Commands {

        // 多接口访问
        public static final String REQ_MULTI = "/multi";

        // 获取用户信息
        public static final String GET_USER_INFO = "/user/me";

        // 根据id集合批量获取用户信息
        public static final String LIST_USER_INFO = "/user/list";

        // 根据用户获取用户专业
        public static final String GET_USER_COURSES = "/course/my";

        // 根据专业id获取题库列表
        public static final String GET_BANK_TYPE = "/%d/course/module/list";

        // 平台登陆API
        public static final String LOGIN_OAP = "/oauth2/oap_accesstoken";

        // 第三方登录
        public static final String THIRD_LOGIN = "/oauth2/third_accesstoken";

        // 用户注册
        public static final String REGISTER = "/user/register";

        // 绑定第三方登陆账号
        public static final String THIRD_BIND = "/%d/user/thirdbind";

        // 透传接口获取用户授权
        public static final String GET_ACCESS_TOKEN = "/oauth2/access_token";

        // AccessToken过期再次请求接口
        public static final String RENEW_ACCESS_TOKEN = "/oauth2/renewal";

        // 获取题库包括的章节
        public static final String GET_CATALOG_LIST = "/%d/usercatalog/list";

        // 获取章节统计
        public static final String GET_CATALOG_STATISTICS = "/%d/usercatalog/questiontype/list";

        // 获取题号列表
        public static final String GET_QUESTION_LIST = "/%d/question/list";

        // 获取收藏列表
        public static final String GET_FAVOR_QUESTION_ID_BY_CATALOG = "/%d/mark/list";

        // 获取指定的题目的收藏状态
        public static final String GET_FAVOR_STATE_BATCH = "/%d/mark/result";

        // 收藏
        public static final String FAVOR_BATCH = "/%d/mark/savebatch";

        // 取消收藏
        public static final String DISFAVOR_BATCH = "/%d/mark/remove";

        // 获取题库下各题型收藏统计
        public static final String GET_FAVOR_STATISTICS = "/%d/mark/catalogstat/list";

        // 获取模拟卷列表
        public static final String GET_PAPER_LIST = "/%d/paper/list";

        // 获取列表中试卷的详细信息
        public static final String GET_PAPER_DETAIL = "/%d/paper/detail";

        // 保存模拟卷
        public static final String PAPER_SAVE = "/%d/paper/save";

        // 获取答案解析
        public static final String PAPER_USER_ANSWER = "/%d/paper/useranswer";

        // 获取试卷统计
        public static final String PAPER_STATISTICS = "/%d/paper/statistics";

        // 获取试卷排名
        public static final String PAPER_RANKING = "/%d/paper/rank";

        // 提交用户答案
        public static final String SUBMIT_ANSWER = "/%d/serial/save";

        // 获取试卷答案
        public final static String GET_PAPER_ANSWERS = "/%d/paper/useranswerspecial";

        // 获取流水号
        public static final String GET_QUESTION_IDS = "/%d/serial/build";

        // 获取考场题号
        public static final String LIST_RACE_QUIZ_IDS = "/%d/race/questionlist";

        // 获取用户答案
        public static final String GET_RACE_ANSWERS = "/%d/race/answerdetail";

        // 考场成绩GET: 获取考场开始答题信息
        public static final String RACE_START = "/%d/race/start";

        // 考场成绩POST:保存用户考场数据
        public static final String RACE_SAVE = "/%d/race/save";

        // 考场成绩GET: 考场结束
        public static final String RACE_END = "/%d/race/end";

        // 考场成绩GET: 考试统计
        public static final String RACE_STAT = "/%d/race/statistics";

        // 获取服务器时间
        public static final String RACE_NOW = "/race/servertime";

        // 考场成绩GET: 考场成绩排行榜
        public static final String RACE_RANKING = "/%d/race/rank";
        // 获取消息列表
        public static final String MESSAGE_LIST = "/message/list";
        // 获取消息内容
        public static final String READ_MSG = "/message/read";
        // 获取消息列表
        public static final String GET_MSG = "/message/list";
        // 图片在AppServer共享
        public static final String GET_IMG = "/pic/get";
        // 消息
        public static final String MESSAGE_READ = "/message/read";
        // 获取课程列表
        public static final String GET_COURSE_LIST = "/course/list";
        // 获取课程
        public static final String GET_COURSEPACKAGE = "/coursepackage/get";
        // 含有专业列表的CourseList
        public static final String LIST_TRADE_COURSE = "/trade/loop";
        // 推荐的课程
        public static final String LIST_COURSE_RECOMMEND = "/course/recommend";
        // 搜索课程的CourseList
        public static final String LIST_COURSE_SEARCH = "/course/search";
        // 专题的列表
        public static final String LIST_COURSE_SPECIAL = "/special/get";
        // 检查用户是否加入过*课程*或*专题*, 请求参数需要携带用户信息
        public static final String HAS_JOINED = "/course/hasjoined";
        // 课程试听后入馆，加到用户的课程下
        public static final String JOIN_COURSE = "/course/join";
        // 获取某个题的笔记
        public static final String LIST_MY_NOTE = "/%d/note/list";

        /**
         * LIST_OTHERS_NOTE, SUBMIT_MY_NOTE and DIGG_OTHERS_NOTE share the "/%d/note/" prefix with
         * LIST_MY_NOTE, so each needs the same single integer argument.
         */
        public static final String LIST_OTHERS_NOTE = "/%d/note/paginglist";

        public static final String SUBMIT_MY_NOTE = "/%d/note/save";

        public static final String DIGG_OTHERS_NOTE = "/%d/note/digg";

        /**
         * FEEDBACK also needs one integer argument, unlike the message and course paths above it
         * that take none.
         */
        public static final String FEEDBACK = "/%d/feedback/save";

        /**
         * 老版评论的提交
         * */
        public static final String REVIEW_PUBLISH = "/evaluate/publish";

        /**
         * 评论的批量获取
         * */
        public static final String REVIEW_BATCH = "/evaluate/batch";

        /**
         * 新版评论的获取
         * */
        public static final String LIST_REVIEW = "/evaluate/list";

        /**
         * 评论的获取
         * */
        @Deprecated
        public static final String GET_EVALUATE_MINE = "/evaluate/mine";


        /**
         * 获取答案列表
         * */
        public static final String GET_ANSWERS = "/%d/answer/list";


        /**
         * 获取模拟卷
         * */
        @Deprecated
        public static final String GET_PAPER = "/%d/paper/simulate";
        /**
         * 获取比赛成绩
         */
        public static final String COMPETITION_MY_INFOS = "/%d/race/mylist";
        /**
         * 获取已结束的比赛成绩
         */
        public static final String COMPETITION_GET_INFOS = "/%d/race/finishlist";

    }

}
