/*
 * Models one node of a catalogue tree as parsed from server JSON, holding its question counts and
 * the user's progress on it, and derives new, right, wrong and percentage figures from those
 * counts. The counts come from JSON, while course, bank, group, depth and user have no JSON key
 * and exist only for local storage, so they must be set through setters before toContentValues
 * writes a row. convertFromCursor rebuilds an instance from such a row read by column position, so
 * a write followed by a read restores every field.
 */
package com.nd.up91.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.data.provider.Up91EduContent.DBCatalog;

import java.io.Serializable;

/**
 * 动作/知识点目录
 */
public class Catalog implements Serializable {
    @SerializedName("Id")
    private int id;
    @SerializedName("Title")
    private String name;    //返回的字段
    @SerializedName("TC")
    private int totalCount; //总题数
    @SerializedName("OC")
    private int objectiveCount;//总客观题数
    @SerializedName("DC")
    private int doneCount;    //已做数
    @SerializedName("DOC")
    private int doneObjectiveCount;//已做客观题数
    @SerializedName("DOCC")
    private int doneObjectiveCorrectCount;//已做客观题正确数
    @SerializedName("DSCC")
    private int doneSubjectiveCorrectCount;//已做主观题正确数
    @SerializedName("HasChildren")
    private boolean hasChildren;

    //以下字段用于本地存储
    private int courseId;
    private int bankId;
    private int depth;
    private int groupId;
    private long userId;


    /**
     * 获取动作/知识点的ID
     *
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * 获取动作/知识点的名字
     *
     * @return
     */
    public String getName() {
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    /**
     * 获取动作/知识点的总题数
     *
     * @return
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 获取已做题数
     *
     * @return
     */
    public int getDoneCount() {
        return doneCount;
    }

    /**
     * 获取未做题数
     *
     * @return
     */
    public int getNewCount() {
        // Untouched questions are total minus done; with totalCount 20 and doneCount 8 this gives
        // 12, and nothing clamps the result.
        return totalCount - doneCount;
    }

    /**
     * 获取已做题正确数
     *
     * @return
     */
    public int getRightCount() {
        // Right answers are the objective and subjective correct counts added together;
        // objectiveCount and doneObjectiveCount play no part here.
        return doneObjectiveCorrectCount + doneSubjectiveCorrectCount;
    }

    /**
     * 获取已做题错误数
     *
     * @return
     */
    public int getWrongCount() {
        // Wrong is done minus right, so doneCount 8 with 6 right returns 2; questions not yet done
        // never count as wrong.
        return getDoneCount() - getRightCount();
    }

    /**
     * 获取正确率
     *
     * @return
     */
    public float getCorrectInPercent() {
        // The zero check returns 0 for a node with nothing done instead of dividing by zero.
        if (doneCount == 0) {
            return 0;
        } else {
            // Multiplying by 100.0f turns the sum into a float before the division, so 6 right out
            // of 8 done yields 75.0 rather than a truncated integer.
            return getRightCount() * 100.0f / doneCount;
        }
    }

    /**
     * These two getters expose the two parts that getRightCount sums.
     */
    @Deprecated
    public int getDoneObjectiveCorrectCount() {
        return doneObjectiveCorrectCount;
    }

    @Deprecated
    public int getDoneSubjectiveCorrectCount() {
        return doneSubjectiveCorrectCount;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setObjectiveCount(int objectiveCount) {
        this.objectiveCount = objectiveCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public void setDoneObjectiveCount(int doneObjectiveCount) {
        this.doneObjectiveCount = doneObjectiveCount;
    }

    public void setDoneObjectiveCorrectCount(int doneObjectiveCorrectCount) {
        this.doneObjectiveCorrectCount = doneObjectiveCorrectCount;
    }

    public void setDoneSubjectiveCorrectCount(int doneSubjectiveCorrectCount) {
        this.doneSubjectiveCorrectCount = doneSubjectiveCorrectCount;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    /**
     * Builds one row keyed by the DBCatalog column names; the local-only fields are written as
     * they stand, so any not set go in as zero. hasChildren is put as a Boolean, which SQLite
     * stores as 1 or 0.
     */
    public ContentValues toContentValues(){
        ContentValues cv = new ContentValues();

        cv.put(DBCatalog.Columns.COURSE_ID.getName(), courseId);
        cv.put(DBCatalog.Columns.BANK_ID.getName(), bankId);
        cv.put(DBCatalog.Columns.GROUP_ID.getName(), groupId);
        cv.put(DBCatalog.Columns.DEPTH.getName(), depth);
        cv.put(DBCatalog.Columns.USER_ID.getName(), userId);
        cv.put(DBCatalog.Columns.CATALOG_ID.getName(),id);
        cv.put(DBCatalog.Columns.TITLE.getName(),name);
        cv.put(DBCatalog.Columns.TOTAL_COUNT.getName(),totalCount);
        cv.put(DBCatalog.Columns.OBJECTIVE_COUNT.getName(),objectiveCount);
        cv.put(DBCatalog.Columns.DONE_COUNT.getName(),doneCount);
        cv.put(DBCatalog.Columns.DONE_OBJECTIVE_COUNT.getName(),doneObjectiveCount);
        cv.put(DBCatalog.Columns.DONE_OBJECTIVE_CORRECT_COUNT.getName(),doneObjectiveCorrectCount);
        cv.put(DBCatalog.Columns.DONE_SUBJECTIVE_CORRECT_COUNT.getName(),doneSubjectiveCorrectCount);
        cv.put(DBCatalog.Columns.HAS_CHILDREN.getName(),hasChildren);

        return cv;
    }

    /**
     * Each value is read at the position DBCatalog.Columns.getIndex reports, not looked up by
     * name, so the cursor must be queried with the full column set in that enum's order or every
     * field shifts.
     */
    public static Catalog convertFromCursor(Cursor cursor){
        Catalog catalog = new Catalog();

        catalog.courseId = cursor.getInt(DBCatalog.Columns.COURSE_ID.getIndex());
        catalog.bankId = cursor.getInt(DBCatalog.Columns.BANK_ID.getIndex());
        catalog.groupId = cursor.getInt(DBCatalog.Columns.GROUP_ID.getIndex());
        catalog.depth = cursor.getInt(DBCatalog.Columns.DEPTH.getIndex());
        catalog.userId = cursor.getLong(DBCatalog.Columns.USER_ID.getIndex());
        catalog.id = cursor.getInt(DBCatalog.Columns.CATALOG_ID.getIndex());
        catalog.name = cursor.getString(DBCatalog.Columns.TITLE.getIndex());
        catalog.totalCount = cursor.getInt(DBCatalog.Columns.TOTAL_COUNT.getIndex());
        catalog.objectiveCount = cursor.getInt(DBCatalog.Columns.OBJECTIVE_COUNT.getIndex());
        catalog.doneCount = cursor.getInt(DBCatalog.Columns.DONE_COUNT.getIndex());
        catalog.doneObjectiveCount = cursor.getInt(DBCatalog.Columns.DONE_OBJECTIVE_COUNT.getIndex());
        catalog.doneObjectiveCorrectCount = cursor.getInt(DBCatalog.Columns.DONE_OBJECTIVE_CORRECT_COUNT.getIndex());
        catalog.doneSubjectiveCorrectCount = cursor.getInt(DBCatalog.Columns.DONE_SUBJECTIVE_CORRECT_COUNT.getIndex());

        // Holds the stored flag value itself, not an index; only 1 becomes true, and 0 or any
        // other number gives false.
        int hasChildIdx = cursor.getInt(DBCatalog.Columns.HAS_CHILDREN.getIndex());

        if (hasChildIdx == 1){
            catalog.hasChildren = true;
        }
        else {
            catalog.hasChildren = false;
        }

        return catalog;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
