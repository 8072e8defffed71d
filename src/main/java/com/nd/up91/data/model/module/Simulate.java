/*
 * A module entry that also carries filter options, mapped by Gson from the FilterYear and
 * FilterArea JSON keys: a list of years and a list of areas.
 */
package com.nd.up91.data.model.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 模拟真题
 */
public class Simulate extends Module implements Serializable{

    @SerializedName("FilterYear")
    private List<Integer> mFilterYears;

    @SerializedName("FilterArea")
    private List<FilterArea> mFilterAreas;

    public List<Integer> getFilterYears() {
        return mFilterYears;
    }

    public List<FilterArea> getFilterAreas() {
        return mFilterAreas;
    }

    /**
     * Pairs a numeric area Id with its Name.
     */
    public static class FilterArea implements Serializable{

        @SerializedName("Id")
        private int mId;

        /**
         * The JSON Name value lands in mTitle and is read through getTitle.
         */
        @SerializedName("Name")
        private String mTitle;

        public String getTitle(){
            return mTitle;
        }

        public int getId() {
            return mId;
        }
    }
}
