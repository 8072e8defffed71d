/*
 * Lists user actions, each with a fixed display title; isContinuePlay is true only for CANCEL and
 * CONTINUE, the two after which answering goes on.
 */
package com.up91.android.exercise.service.model;

public enum Action {
    CANCEL("取消"),
    CONTINUE("继续作答"),
    REDO_WRONG("错题重做"),
    END_EXERCISE("结束作答"),
    SAVE_EXIT("保存并离开"),
    EXIT("离开"),
    CONFIRM_EXIT("确定"),
    COMMIT("提交");
    private String title;
    private Action(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isContinuePlay() {
        return this == CANCEL || this == CONTINUE;
    }
}
