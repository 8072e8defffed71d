/*
 * Jackson-mapped holder of ad items: the Items array becomes AdvertisementItem objects, each with
 * a Title, LinkUrl and PicUrl string, read through getters only.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Carousel ads of one search.
 */
public class Advertisement implements Serializable {
    /**
     * Stays null when the JSON has no Items key, and getItems hands that null on.
     */
    @JsonProperty("Items")
    private List<AdvertisementItem> items;

    public List<AdvertisementItem> getItems() {
        return items;
    }

    public static class AdvertisementItem implements Serializable {
        @JsonProperty("Title")
        private String title;
        @JsonProperty("LinkUrl")
        private String linkUrl;
        @JsonProperty("PicUrl")
        private String picUrl;

        public String getTitle() {
            return title;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
