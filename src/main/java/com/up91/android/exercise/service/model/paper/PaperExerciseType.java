/*
 * Names the five ways a single practice page can be shown, split into two families. isResponse
 * covers the three answering modes and isExplain covers the two explanation modes, so each
 * constant belongs to exactly one family. Each remaining is-method tests for a single constant.
 */
package com.up91.android.exercise.service.model.paper;

import java.io.Serializable;

public enum PaperExerciseType implements Serializable {

    // 练习单页全部解析模式
    PAGE_ALL_EXPLAIN,

    // 练习单页只显示答错的解析模式
    PAGE_WRONG_EXPLAIN,

    // 练习单页重做模式
    PAGE_REDO_RESPONSE,

    // 练习单页继续模式
    PAGE_CONTINUE_RESPONSE,

    // 练习单页答题模式
    PAGE_NORMAL_RESPONSE;

    public boolean isPageAllExplain() {
        switch (this) {
            case PAGE_ALL_EXPLAIN:
                return true;
            default:
                return false;
        }
    }

    public boolean isPageWrongExplain() {
        switch (this) {
            case PAGE_WRONG_EXPLAIN:
                return true;
            default:
                return false;
        }
    }

    public boolean isPageRedoResponse() {
        switch (this) {
            case PAGE_REDO_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    public boolean isPageContinueResponse() {
        switch (this) {
            case PAGE_CONTINUE_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    public boolean isPageNormalResponse() {
        switch (this) {
            case PAGE_NORMAL_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Redo, continue and normal answering return true; both explain modes fall to default and
     * return false.
     */
    public boolean isResponse() {
        switch (this) {
            case PAGE_REDO_RESPONSE:
            case PAGE_CONTINUE_RESPONSE:
            case PAGE_NORMAL_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * The complement of isResponse over the five constants: only the all-explain and wrong-only
     * explain modes return true.
     */
    public boolean isExplain() {
        switch (this) {
            case PAGE_ALL_EXPLAIN:
            case PAGE_WRONG_EXPLAIN:
                return true;
            default:
                return false;
        }
    }
}
