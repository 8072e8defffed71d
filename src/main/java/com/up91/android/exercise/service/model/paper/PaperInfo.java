/*
 * Holds a paper's flat question ID list, its part titles and a map from a string key to the IDs in
 * that group. It only stores and returns these references and computes nothing.
 */
package com.up91.android.exercise.service.model.paper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PaperInfo implements Serializable {

    private List<Integer> questionIds;
    /**
     * Declared as HashMap rather than Map, so the setter and its callers must pass that concrete
     * type; nothing here ties its keys to paperPartTitle.
     */
    private HashMap<String, List<Integer>> paperPartQuestionCategory;
    private List<String> paperPartTitle;

    public HashMap<String, List<Integer>> getPaperPartQuestionCategory() {
        return paperPartQuestionCategory;
    }

    public void setPaperPartQuestionCategory(HashMap<String, List<Integer>> paperPartQuestionCategory) {
        this.paperPartQuestionCategory = paperPartQuestionCategory;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public List<String> getPaperPartTitle() {
        return paperPartTitle;
    }

    public void setPaperPartTitle(List<String> paperPartTitle) {
        this.paperPartTitle = paperPartTitle;
    }
}
