/*
 * Enumerates the prompt choices, each carrying a display title; isContinuePlay reports true only
 * for CANCEL and CONTINUE, and false for the other six.
 */
package com.nd.up91.module.exercise.domain.model;

import java.io.Serializable;

public enum Action implements Serializable {
    CANCEL("取消"), CONTINUE("继续作答"), REDO_WRONG("错题重做"),
    END_EXERCISE("结束作答"), SAVE_EXIT("保存并离开"), EXIT("离开"),
    CONFIRM_EXIT("确定"), COMMIT("提交");
    private String title;

    Action(final String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isContinuePlay() {
        return this == CANCEL || this == CONTINUE;
    }

}
