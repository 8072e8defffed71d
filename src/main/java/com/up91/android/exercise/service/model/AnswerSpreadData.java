/*
 * Node of a catalog tree deserialized by Jackson. The annotated fields take the server's HasChild,
 * CatalogId, Title, count and Children values, and Children nests the same type, so a whole tree
 * parses in one pass. The other fields carry no JSON name and hold per-node state such as level,
 * parent ids, expansion, loading and background type, all read and written through plain
 * accessors.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

//获取的树形目录json数据对应的实体
public class AnswerSpreadData implements Serializable {

    private boolean isloading;
    /**
     * Named expandAble in Java but filled from HasChild, so isExpandAble reports the server's
     * has-children flag rather than anything computed here.
     */
    @JsonProperty("HasChild")
    private boolean expandAble;
    private int level;
    private boolean isExpanded;
    private int backgroupType;
    private int parentId;
    @JsonProperty("AnswerCount")
    private int answerCount;
    private int topParentId;

    @JsonProperty("CatalogId")
    private int catalogId;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("TotalCount")
    private int totalCount;

    private int answerModle;
    private int bankId;
    /**
     * Filled from AnswerRightCount; no method here combines it with answerCount or totalCount.
     */
    @JsonProperty("AnswerRightCount")
    private int answerRightCount;

    /**
     * Stays null when the JSON has no Children entry, because the field has no default value.
     */
    @JsonProperty("Children")
    private List<AnswerSpreadData> children;

    /**
     * Derived, not stored: totalCount minus answerCount, so 30 total and 12 answered gives 18.
     * Nothing clamps it, so it is negative if answerCount exceeds totalCount.
     */
    public int getUnDoneCount() {
        return getTotalCount() - getAnswerCount();
    }

    public int getAnswerModle() {
        return answerModle;
    }

    public void setAnswerModle(int answerModle) {
        this.answerModle = answerModle;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public boolean isloading() {
        return isloading;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }

    public int getAnswerRightCount() {
        return answerRightCount;
    }

    public void setAnswerRightCount(int answerRightCount) {
        this.answerRightCount = answerRightCount;
    }

    public int getTopParentId() {
        return topParentId;
    }

    public void setTopParentId(int topParentId) {
        this.topParentId = topParentId;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isExpandAble() {
        return expandAble;
    }

    public void setExpandAble(boolean expandAble) {
        this.expandAble = expandAble;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public int getBackgroupType() {
        return backgroupType;
    }

    public void setBackgroupType(int backgroupType) {
        this.backgroupType = backgroupType;
    }

    public List<AnswerSpreadData> getChildren() {
        return children;
    }

    public void setChildren(List<AnswerSpreadData> children) {
        this.children = children;
    }
}
