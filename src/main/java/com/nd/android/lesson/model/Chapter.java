/*
 * Read-only data class for a chapter; the same type also carries the summary lists, and each list
 * holds further Chapter objects.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 章节。平台目录的扩展数据里（键为 TAG）放一个汇总：全部章节、免费章节与收费章节的列表。
 */
public class Chapter implements Serializable {
    public static final String TAG = "Chapter";

    private long catalogId;
    private String title;
    private int price;
    private int hasBuy;
    private List<Chapter> chapters;
    private List<Chapter> freeChapterList;
    private List<Chapter> feeCollectChapterList;

    public long getCatalogId() {
        return catalogId;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    /** 1 为已购买 */
    public int getHasBuy() {
        return hasBuy;
    }

    /**
     * The list getters return the held lists themselves, not copies, so changes made by callers
     * show through.
     */
    public List<Chapter> getChapters() {
        return chapters;
    }

    public List<Chapter> getFreeChapterList() {
        return freeChapterList;
    }

    public List<Chapter> getFeeCollectChapterList() {
        return feeCollectChapterList;
    }
}
