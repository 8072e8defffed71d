/*
 * Holds one exam paper: some fields are filled from JSON through Gson's SerializedName keys, and
 * others are local progress fields (course, user, status, page index, item total). toContentValues
 * and convertFromCursor move the same set of fields to and from a database row in the DBPaperInfo
 * column layout. The area-id list is packed into one comma-separated string on the way in and
 * parsed back on the way out. A separate static file cache keeps one whole Paper per course and
 * user pair.
 */
package com.nd.up91.data.model.paper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.base.Config;
import com.nd.up91.core.cache.FileCache;
import com.nd.up91.core.util.L;
import com.nd.up91.data.provider.Up91EduContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Paper implements Serializable{

    @SerializedName("Id")
    private int id;

    @SerializedName("Title")
    private String title;

    @SerializedName("QuestionCount")
    private int quizCount;

    @SerializedName("SubQuestionCount")
    private int subQuizCount;

    @SerializedName("CompletionSeconds")
    private int completionSeconds;

    @SerializedName("TotalScore")
    private float totalScore;

    @SerializedName("BankId")
    private int bankId;

    @SerializedName("Year")
    private int year;

    @SerializedName("AreaIds")
    private List<Integer> areaIds;

    @SerializedName("CreateTime")
    private String createTime;

    /**
     * These fields have no SerializedName, so Gson fills them only if the JSON uses these exact
     * field names. They are set through setters or by convertFromCursor.
     */
    private int courseId;

    private long userId;

    /**
     * Holds one of the Status values below; setPaperStatus does no range check.
     */
    private int paperStatus;

    private int pageIndex;

    private int itemTotal;

    /**
     * These codes are stored in paperStatus and in the PAPER_STATUS column, and they use the same
     * numbers 0, 1 and 2 as the USER_STATE constants in PaperInfos.
     */
    public static final class Status{
        /** 未开始 */
        public static final int NOT_YET = 0;
        /** 未完成 */
        public static final int UNFINISHED = 1;
        /** 已完成 */
        public static final int FINISHED = 2;
    }

    /**
     * Builds one entry per DBPaperInfo column from the persisted fields. total and done are not
     * included, so they are lost on a round trip through the database.
     */
    public ContentValues toContentValues(){
        ContentValues cv = new ContentValues();
        cv.put(Up91EduContent.DBPaperInfo.Columns.COURSE_ID.getName(),courseId);
        cv.put(Up91EduContent.DBPaperInfo.Columns.USER_ID.getName(),userId);
        cv.put(Up91EduContent.DBPaperInfo.Columns.PAPER_ID.getName(),id);
        cv.put(Up91EduContent.DBPaperInfo.Columns.TITLE.getName(), title);
        cv.put(Up91EduContent.DBPaperInfo.Columns.BANK_ID.getName(), bankId);
        cv.put(Up91EduContent.DBPaperInfo.Columns.YEAR.getName(), year);
        // Joins the area ids into one string. For [3, 15, 7] the loop appends "3", then ",15",
        // then ",7", giving "3,15,7".
        StringBuffer sb = new StringBuffer();
        if(areaIds != null && areaIds.size()>0) {
            for (Integer ids : areaIds) {
                // 以逗号分隔, 与 convertFromCursor 的解析一致
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(ids);
            }
        }
        // With a null or empty list, an empty string is stored here rather than a null column.
        cv.put(Up91EduContent.DBPaperInfo.Columns.AREA_IDS.getName(), sb.toString());
        cv.put(Up91EduContent.DBPaperInfo.Columns.QUIZ_COUNT.getName(), quizCount);
        cv.put(Up91EduContent.DBPaperInfo.Columns.SUB_QUIZ_COUNT.getName(), subQuizCount);
        cv.put(Up91EduContent.DBPaperInfo.Columns.TOTAL_SCORE.getName(),totalScore);
        cv.put(Up91EduContent.DBPaperInfo.Columns.COMPLETION_SECONDS.getName(), completionSeconds);
        cv.put(Up91EduContent.DBPaperInfo.Columns.CREATE_TIME.getName(), createTime);
        cv.put(Up91EduContent.DBPaperInfo.Columns.PAPER_STATUS.getName(), paperStatus);
        cv.put(Up91EduContent.DBPaperInfo.Columns.PAGE_INDEX.getName(), pageIndex);
        cv.put(Up91EduContent.DBPaperInfo.Columns.ITEM_TOTAL.getName(),itemTotal);
        return cv;
    }

    /**
     * Rebuilds a Paper from the cursor's current row, reading each value at the position getIndex
     * gives rather than looking it up by column name. The cursor must already be positioned on a
     * row.
     */
    public static Paper convertFromCursor(Cursor cursor){
        Paper paper = new Paper();
        paper.courseId =  cursor.getInt(Up91EduContent.DBPaperInfo.Columns.COURSE_ID.getIndex());
        paper.userId = cursor.getLong(Up91EduContent.DBPaperInfo.Columns.USER_ID.getIndex());
        paper.id  = cursor.getInt(Up91EduContent.DBPaperInfo.Columns.PAPER_ID.getIndex());
        paper.title  = cursor.getString(Up91EduContent.DBPaperInfo.Columns.TITLE.getIndex());
        paper.bankId  = cursor.getInt(Up91EduContent.DBPaperInfo.Columns.BANK_ID.getIndex());
        paper.year  = cursor.getInt(Up91EduContent.DBPaperInfo.Columns.YEAR.getIndex());
        String strIds = cursor.getString(Up91EduContent.DBPaperInfo.Columns.AREA_IDS.getIndex());
        // A null or blank stored string leaves areaIds null, not an empty list.
        if(  strIds != null &&  !"".equals(strIds.trim())){
            // split drops trailing empty strings, so "3,7," gives ["3","7"], while "3,,7" keeps
            // the empty middle piece.
            String[] s = strIds.split(",");
            if(s != null && s.length > 0){
                List<Integer> intIds = new ArrayList<Integer>(s.length);
                for(String s1 : s) {
                    try {
                        // Any piece that does not parse, such as the empty middle of "3,,7" or "
                        // 7" with a leading space, is logged and skipped, so "3,,7" yields [3, 7].
                        int i = Integer.valueOf(s1);
                        intIds.add(i);
                    }catch (Exception e){
                        L.e("xc", e.getMessage());
                    }
                }
                paper.areaIds  = intIds;
            }
        }
        paper.quizCount  = cursor.getInt(Up91EduContent.DBPaperInfo.Columns.QUIZ_COUNT.getIndex());
        paper.subQuizCount  = cursor.getInt(Up91EduContent.DBPaperInfo.Columns.SUB_QUIZ_COUNT.getIndex());
        paper.totalScore = cursor.getFloat(Up91EduContent.DBPaperInfo.Columns.TOTAL_SCORE.getIndex());
        paper.completionSeconds = cursor.getInt(Up91EduContent.DBPaperInfo.Columns.COMPLETION_SECONDS.getIndex());
        paper.createTime  = cursor.getString(Up91EduContent.DBPaperInfo.Columns.CREATE_TIME.getIndex());
        paper.paperStatus  = cursor.getInt(Up91EduContent.DBPaperInfo.Columns.PAPER_STATUS.getIndex());
        paper.pageIndex  = cursor.getInt(Up91EduContent.DBPaperInfo.Columns.PAGE_INDEX.getIndex());
        paper.itemTotal  = cursor.getInt(Up91EduContent.DBPaperInfo.Columns.ITEM_TOTAL.getIndex());
        return paper;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getQuizCount() {
        return quizCount;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public int getCompletionSeconds(){return completionSeconds;}

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getCourseId() {
        return courseId;
    }

    public long getUserId() {
        return userId;
    }

    public int getPaperStatus() {
        return paperStatus;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getItemTotal() {
        return itemTotal;
    }

    public void setPaperStatus(int paperStatus) {
        this.paperStatus = paperStatus;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
    }

    /**
     * total and done are set only through these setters in the shown code.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private int total;

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    private int done;

    /******************* 加载缓存 start ******************************/
    private static final long serialVersionUID = 1L;

    /**
     * This cache is apart from the database table and holds a whole Paper object per course and
     * user.
     */
    private static final String CACHE_NAME = "Paper";
    private static final FileCache<String, Paper> sCache = new FileCache<String, Paper>(Config.CACHE_PATH,CACHE_NAME);

	/**
	 * The key is courseId and userId joined by a comma, so 12 and 3456 give "12,3456".
	 * loadPaperFromCache builds the same key, so both calls need the same pair.
	 */
	public static void savePaperToCache(Paper paper, int courseId, long userId){
        String key = courseId + ","+userId;
        sCache.put(key, paper);
    }

    public static Paper loadPaperFromCache(int courseId, long userId){
        String key = courseId + ","+userId;
         return sCache.get(key);
    }
     /******************* 加载缓存 end ******************************/
}
