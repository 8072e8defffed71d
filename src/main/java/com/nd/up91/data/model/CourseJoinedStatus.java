/*
 * Records one user's joining status for one course as parsed from JSON, and keeps whole lists of
 * these per user in a shared two-level cache keyed by the user id as decimal text. TYPE_TOKEN lets
 * Gson parse a JSON array straight into an ArrayList of this class. isAuthed reduces the seven
 * documented status codes to a yes or no.
 */
package com.nd.up91.data.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.base.Config;
import com.nd.up91.core.cache.CacheBuilder;
import com.nd.up91.core.cache.ICache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseJoinedStatus implements Serializable {

    /**
     * Built once in the static block when the class loads, so every caller shares the same cache.
     */
    private static final ICache<String, List<CourseJoinedStatus>> sCache;
    private static final String CACHE_NAME = "CourseJoinedStatus";
    static {
        sCache = new CacheBuilder<String, List<CourseJoinedStatus>>()
                .setCacheName(CACHE_NAME)
                .setDiskExpiredPreiod(60 * 60 * 24 * 7)
                .setDiskPath(Config.CACHE_PATH)
                .setMemMaxSize(1024 * 1024 * 3)
                .setType(CacheBuilder.CacheType.DEFAULT_L2)
                .create();
    }

    public static final TypeToken<ArrayList<CourseJoinedStatus>> TYPE_TOKEN = new TypeToken<ArrayList<CourseJoinedStatus>>() {
    };

    @SerializedName("UserId")
    private long userId;
    @SerializedName("CourseId")
    private int courseId;

    /**
     * 1.未购买，报名或输入SN码。<br>
     * 2.人工审核中。<br>
     * 3.付款订单：未付款、或者付款中。<br>
     * 4.付款订单：付款成功。<br>
     * 5.付款订单：付款失败、或者付款取消。<br>
     * 6.参加免费学历课程，报名成功。<br>
     * 7.SN激活成功。
     */
    @SerializedName("JoinStatus")
    private int joinStatus;

    public boolean isAuthed() {
        // Only codes 6 and 7, a successful free enrolment or SN activation, grant access; a paid
        // order at 4 does not.
        return (6 == joinStatus) || (7 == joinStatus);
    }

    public static List<CourseJoinedStatus> loadFromCache(long userId) {
        // User 42 maps to the key "42", the same form saveDataToCache writes, so both must keep
        // using String.valueOf.
        return sCache.get(String.valueOf(userId));
    }

    public static void saveDataToCache(long userId, List<CourseJoinedStatus> joinedStatusList) {
        sCache.put(String.valueOf(userId), joinedStatusList);
    }
    public long getUserId() {
        return userId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }
}
