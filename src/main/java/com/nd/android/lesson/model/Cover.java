/*
 * Course cover image holding a single url string, read through getUrl.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 课程封面
 */
public class Cover implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
