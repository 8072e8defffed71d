/*
 * Names the integer state codes for a user in a race and groups them with four predicates. Each
 * predicate returns true only for the codes listed in its switch: 1 and 9 for unJoin, 2 and 10 for
 * isJoining, 11 alone for isJoinedNoCommit, and 6 and 12 for isShowExplain. Codes -2, 3, 4, 5, 7
 * and 19 make all four predicates false. Codes such as 8 or 13 to 18 have no constant and also
 * give false everywhere.
 */
package com.up91.android.exercise.service.model;

public class UserRaceStateType {
    public static final int STARTING_PRE_JOIN = -2;//没有报名
    public static final int STARTING_UN_JOIN = 1;//未开始或者正在进行中未加入
    public static final int STARTING_JOIN = 2;//加入竞赛，正在进行中
    public static final int FORBID = 3;//禁止访问

    public static final int STATISTICS_ING_JOIN = 4;//开始统计中已加入
    public static final int STATISTICS_ING_UN_JOIN = 5;//开始统计中未加入
    public static final int STATISTICS_COMPLETE = 6;//统计结束
    public static final int STATISTICS_FAIL = 7;//统计失败，已加入（补考）

    public static final int REPAIR_UN_JOIN = 9;//补考未加入
    public static final int REPAIR_JOINING = 10;//补考加入（未统计）
    public static final int REPAIR_NO_SCORE = 11;//补考加入（统计中）
    public static final int REPAIR_COMPLETE = 12;//补考加入（完成）

    public static final int FAIL_JOIN = 19;//补考加入并失败


    //未加入
    public static boolean unJoin(int state) {
        switch (state) {
            case STARTING_UN_JOIN:
            case REPAIR_UN_JOIN:
                return true;
            default:
                return false;
        }
    }

    //正在加入
    public static boolean isJoining(int state) {
        switch (state) {
            case STARTING_JOIN:
            case REPAIR_JOINING:
                return true;
            default:
                return false;
        }
    }

    //加入了，但是显示稍后出答案
    public static boolean isJoinedNoCommit(int status) {
        // 12 is not included here, so a finished repair counts for isShowExplain but not for this
        // check.
        switch (status) {
            case REPAIR_NO_SCORE:
                return true;
        }
        return false;
    }

    //显示答案
    public static boolean isShowExplain(int type) {
        switch (type) {
            case STATISTICS_COMPLETE:
            case REPAIR_COMPLETE:
                return true;
            default:
                return false;
        }
    }
}
