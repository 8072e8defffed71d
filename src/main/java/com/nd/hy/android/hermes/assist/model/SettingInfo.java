/*
 * Serializable settings bean with three flags, each false until set; allowDownloadRes has a getter
 * but no setter, so only deserialization or reflection can change it.
 */
package com.nd.hy.android.hermes.assist.model;

import java.io.Serializable;

/**
 * A user's settings: live course reminders, video and downloads over mobile data.
 */
public class SettingInfo implements Serializable {
    private boolean remind;
    private boolean allowSeeVideo;
    private boolean allowDownloadRes;

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isAllowSeeVideo() {
        return allowSeeVideo;
    }

    public void setAllowSeeVideo(boolean allowSeeVideo) {
        this.allowSeeVideo = allowSeeVideo;
    }

    public boolean isAllowDownloadRes() {
        return allowDownloadRes;
    }
}
