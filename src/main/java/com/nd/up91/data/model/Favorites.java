/*
 * Carries one favourite catalogue entry, parsed from JSON as CatalogId, CatalogTitle and
 * TotalCount, and moves it to and from a local DBFavorites row. The course and user ids are not in
 * the JSON and exist only for storage, so they must be set before toContentValues.
 * convertFromCursor restores all five fields from such a row.
 */
package com.nd.up91.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.data.provider.Up91EduContent.DBFavorites;

import java.io.Serializable;

public class Favorites implements Serializable {
    /**
     * This id is the catalogue's id rather than an id of the favourite itself, and it is written
     * to the CATALOG_ID column.
     */
    @SerializedName("CatalogId")
    private int id;
    @SerializedName("CatalogTitle")
    private String title;
    @SerializedName("TotalCount")
    private int count;

    private int courseId;
    private long userId;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Fields that were never set go into the row at their defaults, zero for the ids and null for
     * the title.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put(DBFavorites.Columns.COURSE_ID.getName(), courseId);
        cv.put(DBFavorites.Columns.USER_ID.getName(), userId);
        cv.put(DBFavorites.Columns.CATALOG_ID.getName(), id);
        cv.put(DBFavorites.Columns.TITLE.getName(), title);
        cv.put(DBFavorites.Columns.TOTAL_COUNT.getName(), count);

        return cv;
    }

    /**
     * Values are read at the positions DBFavorites.Columns reports, not by name, so the cursor's
     * columns must come in that enum's order.
     */
    public static Favorites convertFromCursor(Cursor cursor) {
        Favorites favorites = new Favorites();

        favorites.courseId = cursor.getInt(DBFavorites.Columns.COURSE_ID.getIndex());
        favorites.userId = cursor.getLong(DBFavorites.Columns.USER_ID.getIndex());
        favorites.id = cursor.getInt(DBFavorites.Columns.CATALOG_ID.getIndex());
        favorites.title = cursor.getString(DBFavorites.Columns.TITLE.getIndex());
        favorites.count = cursor.getInt(DBFavorites.Columns.TOTAL_COUNT.getIndex());

        return favorites;
    }
}
