/*
 * Mutable holder that a caller fills through setters before opening the course purchase dialog,
 * bundling the price strategy, course id and title, chapters and the chapter ids already bought.
 * Being Serializable, it can be placed in a Bundle.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 购买课程对话框的数据。
 */
public class CoursePayInfo implements Serializable {
    private PriceStrategy priceStrategy;
    private int type;
    private List<Long> buyChapterIds;
    private long courseId;
    private long currentBuyId;
    private List<Chapter> chapters;
    private String courseTitle;
    private int productType;
    private String courseUrl;
    private boolean hasPackage;

    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    public void setPriceStrategy(PriceStrategy priceStrategy) {
        this.priceStrategy = priceStrategy;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBuyChapterIds(List<Long> buyChapterIds) {
        this.buyChapterIds = buyChapterIds;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getCurrentBuyId() {
        return currentBuyId;
    }

    public void setCurrentBuyId(long currentBuyId) {
        this.currentBuyId = currentBuyId;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this object's list.
     */
    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }
}
