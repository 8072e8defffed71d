/*
 * Carries course, bank and catalogue position together with mode settings and progress counts as
 * one Serializable value. It has only getters and setters, so every value comes back exactly as it
 * was set, with nothing checked or derived.
 */
package com.nd.up91.data.model;

import com.up91.android.exercise.service.model.SerialMode;

import java.io.Serializable;

public class ContinueSpecInfo implements Serializable {

    private int courseId;
    private int bankId;
    private int catalogId;
    private int depth;
    private SerialMode serialMode;
    /**
     * resultMode is a bare int whose setter accepts any value, while serialMode is typed as
     * SerialMode.
     */
    private int resultMode;
    /**
     * continueInfo is held as an opaque string; nothing here parses it.
     */
    private String continueInfo;
    /**
     * The first- and second-level ids and their titles are four independent fields; setting an id
     * leaves its title untouched, so callers must keep each pair in step.
     */
    private int firstCatalogId;
    private int secondCatalogId;
    private String firstCatalogTitle;
    private String secondCatalogTitle;
    /**
     * doneCount and remainCount are stored separately and never derived from each other, unlike
     * Catalog.getNewCount, so their sum need not match any total.
     */
    private int doneCount;
    private int remainCount;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public int getResultMode() {
        return resultMode;
    }

    public void setResultMode(int resultMode) {
        this.resultMode = resultMode;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public SerialMode getSerialMode() {
        return serialMode;
    }

    public void setSerialMode(SerialMode serialMode) {
        this.serialMode = serialMode;
    }

    public String getContinueInfo() {
        return continueInfo;
    }

    public void setContinueInfo(String continueInfo) {
        this.continueInfo = continueInfo;
    }

    public int getFirstCatalogId() {
        return firstCatalogId;
    }

    public void setFirstCatalogId(int firstCatalogId) {
        this.firstCatalogId = firstCatalogId;
    }

    public int getSecondCatalogId() {
        return secondCatalogId;
    }

    public void setSecondCatalogId(int secondCatalogId) {
        this.secondCatalogId = secondCatalogId;
    }

    public String getFirstCatalogTitle() {
        return firstCatalogTitle;
    }

    public void setFirstCatalogTitle(String firstCatalogTitle) {
        this.firstCatalogTitle = firstCatalogTitle;
    }

    public String getSecondCatalogTitle() {
        return secondCatalogTitle;
    }

    public void setSecondCatalogTitle(String secondCatalogTitle) {
        this.secondCatalogTitle = secondCatalogTitle;
    }


    public int getDoneCount() {
        return doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }
}
