// Stand-in for the maker's course platform (a host program, not served): the course as the study
// screen shows it.
package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;

public class PlatformCourseInfo implements Serializable {
    private final String courseId;
    private final String title;
    private final String imageUrl;
    private final ExData exData = new ExData();

    public PlatformCourseInfo(String courseId, String title, String imageUrl) {
        this.courseId = courseId;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ExData getExData() {
        return exData;
    }
}
