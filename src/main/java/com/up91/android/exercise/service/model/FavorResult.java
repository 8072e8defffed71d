/*
 * Maps favourite result codes to user-facing messages; the private constructor keeps it a holder
 * of constants that is never instantiated.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;

public class FavorResult implements Serializable {
    public static final int FAVOR_RESULT_NONE = -2;
    public static final int FAVOR_RESULT_NO_FAVOR = -1;
    public static final int FAVOR_RESULT_DEFINED_FAVOR = 1;

    private FavorResult() {
    }

    public static final String STR_FAVOR = "收藏成功";
    public static final String STR_NO_FAVOR = "已取消收藏";

    /**
     * Only FAVOR_RESULT_NO_FAVOR (-1) and FAVOR_RESULT_DEFINED_FAVOR (1) have text;
     * FAVOR_RESULT_NONE (-2) and any other code return null.
     */
    public static String getFavorResultText(int result) {
        String str = null;
        switch (result) {
            case FavorResult.FAVOR_RESULT_NO_FAVOR:
                str = FavorResult.STR_NO_FAVOR;
                break;
            case FavorResult.FAVOR_RESULT_DEFINED_FAVOR:
                str = FavorResult.STR_FAVOR;
                break;
            default:
                break;
        }
        return str;
    }
}
