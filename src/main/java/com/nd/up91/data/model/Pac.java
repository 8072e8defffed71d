/*
 * Holds a titled package of courses parsed from JSON and keeps a copy in a file cache, which the
 * existing comment says expires after seven days. genKey always returns "0", so every save and
 * every load use that one key.
 */
package com.nd.up91.data.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.base.Config;
import com.nd.up91.core.cache.FileCache;

import java.io.Serializable;
import java.util.List;

public class Pac implements Serializable {
    private static final FileCache<String, Pac> sCache;
    private static final String CACHE_NAME = "Package";

    static {
        sCache = new FileCache<String, Pac>(Config.CACHE_PATH, CACHE_NAME);
        //7天过期
        sCache.setExpireTime(60 * 60 * 24 * 7);
    }

    /**
     * Lets Gson parse a JSON object directly into a Pac.
     */
    public static final TypeToken<Pac> TYPE_TOKEN = new TypeToken<Pac>() {
    };

    @SerializedName("Title")
    private String title;
    @SerializedName("Id")
    private int id;
    @SerializedName("Courses")
    private List<Course> courses;

    public void saveToCache() {
        sCache.put(genKey(), this);
    }

    public static Pac loadFromCache() {
        return sCache.get(genKey());
    }

    /**
     * The key ignores title and id, so whichever package was saved last sits under the key that
     * loadFromCache reads.
     */
    private static String genKey() {
        return String.valueOf(0);
    }

    public List<Course> getCourses() {
        return courses;
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }
}
