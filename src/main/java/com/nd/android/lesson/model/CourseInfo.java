/*
 * Read-only course details carried under TAG in a platform course's extra data, covering pricing,
 * enrolment, validity, covers and what the user has bought or last viewed. There are no setters,
 * so values come only from however the object is built.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程信息，放在平台课程的扩展数据里（键为 TAG）。有效期 validType 2 为截止日期 validDate，3 为天数 validDays。
 */
public class CourseInfo implements Serializable {
    public static final String TAG = "CourseInfo";

    private long courseId;
    private String title;
    private PriceStrategy priceStrategy;
    private int hours;
    private int enrolmentCount;
    private int enrolmentCountLimit;
    private int showEnrolmentCount;
    private int validType;
    private String validDate;
    private int validDays;
    private List<Cover> covers;
    private boolean isOpen;
    private UserLastView userLastView;
    private int type;
    private List<Long> buyChapterIds;
    private int productType;

    public long getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    public int getHours() {
        return hours;
    }

    public int getEnrolmentCount() {
        return enrolmentCount;
    }

    public int getEnrolmentCountLimit() {
        return enrolmentCountLimit;
    }

    public int getShowEnrolmentCount() {
        return showEnrolmentCount;
    }

    public int getValidType() {
        return validType;
    }

    public String getValidDate() {
        return validDate;
    }

    public int getValidDays() {
        return validDays;
    }

    /**
     * Returns a raw List, so callers get Object elements and must cast them to Cover.
     */
    public List getCovers() {
        return covers;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public UserLastView getUserLastView() {
        return userLastView;
    }

    public int getType() {
        return type;
    }

    public List<Long> getBuyChapterIds() {
        return buyChapterIds;
    }

    public int getProductType() {
        return productType;
    }
}
