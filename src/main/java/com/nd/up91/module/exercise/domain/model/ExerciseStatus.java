/*
 * Serializable holder of an exercise's question counts (total, done, right) and of the title,
 * content, result flag and actions for a status window. getRate derives a percentage from done and
 * right; every other member is a plain field set by callers.
 */
package com.nd.up91.module.exercise.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 练习状态：题数、作答情况，以及状态窗口的标题、内容和可选的操作
 */
public class ExerciseStatus implements Serializable {

    private int total;
    private int done;
    private int right;
    private String title;
    private String content;
    private boolean hideResult;
    /**
     * Starts as an empty list, so getActions is non-null unless setActions is given null. The list
     * is stored and returned as is.
     */
    private List<Action> actions = new ArrayList<Action>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    /**
     * 正确率（百分数），未作答时为 0
     */
    public int getRate() {
        // Integer division truncates: 7 right of 9 done gives 700 / 9 = 77, and 0 done gives 0
        // instead of dividing by zero.
        return done > 0 ? right * 100 / done : 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHideResult() {
        return hideResult;
    }

    public void setHideResult(boolean hideResult) {
        this.hideResult = hideResult;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }
}
