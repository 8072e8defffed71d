/*
 * Saves and restores, per user and per course, the state needed to resume a specialised practice
 * session in shared preferences. Every key comes from generateKey, which appends the user id and a
 * course id to a fixed tag, so one tag holds separate values for each user and course. The course
 * id is the current course unless one is passed in. saveContinueInfo writes a ContinueSpecInfo
 * field by field, and getContinueInfo rebuilds one from the same keys. The first- and second-level
 * catalog records chosen through the setters are shared static state that both methods read or
 * replace, while the public refresh flags are plain static switches set from a depth.
 */
package com.nd.up91.view.speccatalog;

import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.core.util.SPrefHelper;
import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.Catalog;
import com.nd.up91.data.model.ContinueSpecInfo;
import com.nd.up91.data.model.Course;
import com.up91.android.exercise.service.model.SerialMode;

import java.io.Serializable;

/**
 * 专项练习续做数据帮助类
 */
public class ShowContinueDataHelp {
    private static final String TAG_COURSE_SP = "V1_TAG_COURSE";
    private static final String TAG_SP_INFO = "TAG_SP_INFO";//续做数据在SP中所在key
    private static final String TAG_SP_SERIALMODE = "TAG_SP_SERIALMODE";
    private static final String TAG_SP_COURSEID = "TAG_SP_COURSEID";
    private static final String TAG_SP_SPEC_REMAINCOUNT = "TAG_SP_SPEC_REMAINCOUNT";
    private static final String TAG_SP_SPEC_DONECOUNT = "TAG_SP_SPEC_DONECOUNT";
    private static final String TAG_SP_BANKID = "TAG_SP_BANKID";
    private static final String TAG_SP_DEPTH = "TAG_SP_DEPTH";
    private static final String TAG_SP_CATALOGID = "TAG_SP_CATALOGID";
    private static final String TAG_SP_RESULTMODE = "TAG_SP_RESULTMODE";
    private static final String TAG_SP_FIRSTLEVELS_ID = "TAG_SP_FIRSTLEVELS_ID";
    private static final String TAG_SP_SECONDLEVELS_ID = "TAG_SP_SECONDLEVELS_ID";
    private static final String TAG_SP_FIRSTLEVELS_TITLE = "TAG_SP_FIRSTLEVELS_TITLE";
    private static final String TAG_SP_SECONDLEVELS_TITLE = "TAG_SP_SECONDLEVELS_TITLE";
    private static final String TAG_SP_REFRESH_FIRSTLEVELS = "TAG_SP_REFRESH_FIRSTLEVELS";
    /**
     * In-memory copies of the chosen first- and second-level catalogs. The setters fill them, the
     * getters load them lazily from gCatalogRecord, and getContinueInfo overwrites them.
     */
    private static CatalogRecord sFirstDepthCatalog;
    private static CatalogRecord sSecondDepthCatalog;

    /**
     * Created lazily by init. Every method that touches preferences first checks it for null, so
     * the methods can be called in any order.
     */
    private static SPrefHelper sSpHelper;
    public static boolean IS_REFRESH_FIRST = false;
    public static boolean IS_REFRESH_SECOND = false;
    public static boolean IS_REFRESH_THIRD = false;
    /**
     * Second store for the catalog records, keyed by the literal strings "first" and "second", so
     * a chosen catalog is still available after the static fields are lost.
     */
    private static SharedPrefCache<String, CatalogRecord> gCatalogRecord = new SharedPrefCache<>(App.getApplication(),
            CatalogRecord.class.getSimpleName(), CatalogRecord.class);

    private static CatalogRecord getNewCatalog(Catalog c) {
        return new CatalogRecord(c.getId(), c.getName());
    }

    /**
     * Stores the record in both the cache and the static field, so the next getter call needs no
     * cache read.
     */
    public static void setFirstDepthCatalog(Catalog c) {
        CatalogRecord firstRecord = getNewCatalog(c);
        gCatalogRecord.put("first", firstRecord);
        sFirstDepthCatalog = firstRecord;

    }

    public static void setSecondDepthCatalog(Catalog c) {
        CatalogRecord secondRecord = getNewCatalog(c);
        gCatalogRecord.put("second", secondRecord);
        sSecondDepthCatalog = secondRecord;
    }

    /**
     * Returns the static record if it is set, otherwise loads it from the cache. It can still
     * return null when no record was ever stored.
     */
    public static CatalogRecord getFirstDepthCatalog() {
        if (sFirstDepthCatalog == null) {
            sFirstDepthCatalog = gCatalogRecord.get("first");
        }
        return sFirstDepthCatalog;
    }

    public static CatalogRecord getSecondDepthCatalog() {
        if (sSecondDepthCatalog == null) {
            sSecondDepthCatalog = gCatalogRecord.get("second");
        }
        return sSecondDepthCatalog;
    }

    private static void init() {
        sSpHelper = new SPrefHelper(App.getApplication(), TAG_COURSE_SP);
    }


    public static void saveContinueInfo(ContinueSpecInfo csi) {
        if (sSpHelper == null) {
            init();
        }
        sSpHelper.put(generateKey(TAG_SP_COURSEID), csi.getCourseId());
        sSpHelper.put(generateKey(TAG_SP_BANKID), csi.getBankId());
        sSpHelper.put(generateKey(TAG_SP_CATALOGID), csi.getCatalogId());
        sSpHelper.put(generateKey(TAG_SP_DEPTH), csi.getDepth());
        sSpHelper.put(generateKey(TAG_SP_RESULTMODE), csi.getResultMode());
        // The getter is called so that the static field is loaded from the cache before the next
        // line reads it directly. When no catalog was chosen, the id and title keys keep their
        // previous values.
        if (getFirstDepthCatalog() != null) {
            sSpHelper.put(generateKey(TAG_SP_FIRSTLEVELS_ID), sFirstDepthCatalog.getId());
            sSpHelper.put(generateKey(TAG_SP_FIRSTLEVELS_TITLE), sFirstDepthCatalog.getName());
        }
        if (getSecondDepthCatalog() != null) {
            sSpHelper.put(generateKey(TAG_SP_SECONDLEVELS_ID), sSecondDepthCatalog.getId());
            sSpHelper.put(generateKey(TAG_SP_SECONDLEVELS_TITLE), sSecondDepthCatalog.getName());
        }
        sSpHelper.put(generateKey(TAG_SP_SPEC_REMAINCOUNT), csi.getRemainCount());
        sSpHelper.put(generateKey(TAG_SP_SPEC_DONECOUNT), csi.getDoneCount());
        // Serial mode is stored as an int, PRACTICE as 0 and READING as 1. Any other mode writes
        // nothing, so the earlier stored value stays in place.
        if (csi.getSerialMode() == SerialMode.PRACTICE) {
            sSpHelper.put(generateKey(TAG_SP_SERIALMODE), 0);
        } else if (csi.getSerialMode() == SerialMode.READING) {
            sSpHelper.put(generateKey(TAG_SP_SERIALMODE), 1);
        }
        sSpHelper.put(generateKey(TAG_SP_INFO), csi.getContinueInfo());
    }


    /**
     * Reads back the keys written by saveContinueInfo for the current user and course and builds a
     * new ContinueSpecInfo from them.
     */
    public static ContinueSpecInfo getContinueInfo() {
        if (sSpHelper == null) {
            init();
        }
        ContinueSpecInfo csi = new ContinueSpecInfo();
        csi.setCourseId(sSpHelper.getInt(generateKey(TAG_SP_COURSEID)));
        csi.setBankId(sSpHelper.getInt(generateKey(TAG_SP_BANKID)));
        csi.setCatalogId(sSpHelper.getInt(generateKey(TAG_SP_CATALOGID)));
        csi.setDepth(sSpHelper.getInt(generateKey(TAG_SP_DEPTH)));
        csi.setResultMode(sSpHelper.getInt(generateKey(TAG_SP_RESULTMODE)));
        csi.setRemainCount(sSpHelper.getInt(generateKey(TAG_SP_SPEC_REMAINCOUNT)));
        csi.setDoneCount(sSpHelper.getInt(generateKey(TAG_SP_SPEC_DONECOUNT)));

        int firstId = sSpHelper.getInt(generateKey(TAG_SP_FIRSTLEVELS_ID));
        String firstName = sSpHelper.getString(generateKey(TAG_SP_FIRSTLEVELS_TITLE));
        // Replaces the static catalog records with the values read from preferences but does not
        // update gCatalogRecord. After this call, getFirstDepthCatalog and getSecondDepthCatalog
        // return these values.
        sFirstDepthCatalog = new CatalogRecord(firstId, firstName);
        int secondId = sSpHelper.getInt(generateKey(TAG_SP_SECONDLEVELS_ID));
        String secondName = sSpHelper.getString(generateKey(TAG_SP_SECONDLEVELS_TITLE));
        sSecondDepthCatalog = new CatalogRecord(secondId, secondName);
        csi.setFirstCatalogId(firstId);
        csi.setFirstCatalogTitle(firstName);
        csi.setSecondCatalogId(secondId);
        csi.setSecondCatalogTitle(secondName);

        // Only 0 and 1 are mapped. For any other stored value the serial mode of the new object is
        // left unset.
        int rm = sSpHelper.getInt(generateKey(TAG_SP_SERIALMODE));
        if (rm == 0) {
            csi.setSerialMode(SerialMode.PRACTICE);
        } else if (rm == 1) {
            csi.setSerialMode(SerialMode.READING);
        }
        csi.setContinueInfo(sSpHelper.getString(generateKey(TAG_SP_INFO)));
        return csi;
    }

    public static SerialMode getSpecSerialMode() {
        if (sSpHelper == null) {
            init();
        }
        int rm = sSpHelper.getInt(generateKey(TAG_SP_SERIALMODE));
        // Unlike getContinueInfo, this treats every value other than 0 as READING.
        return rm == 0 ? SerialMode.PRACTICE : SerialMode.READING;
    }

    /**
     * 判别当前课程是否存在正在进行的专项练习
     */

    public static boolean HasCurrentContinueCourse() {
        if (sSpHelper == null) {
            init();
        }
        // A session counts as present only when the stored continuation string is non-null and not
        // blank. For example, a stored "  " gives false.
        String s = sSpHelper.getString(generateKey(TAG_SP_INFO));
        return s != null && s.trim().length() > 0;
    }

    /**
     * Depth 2 marks the first two levels for refresh and clears the third, and depth 3 marks all
     * three. Any other depth leaves all three flags as they were.
     */
    public static void setRefreshData(int depth) {
        if (depth == 2) {
            IS_REFRESH_FIRST = true;
            IS_REFRESH_SECOND = true;
            IS_REFRESH_THIRD = false;
        } else if (depth == 3) {
            IS_REFRESH_FIRST = true;
            IS_REFRESH_SECOND = true;
            IS_REFRESH_THIRD = true;
        }
    }

    /**
     * 进入习题的位置刷新
     */
    public static void saveEnterContinueFirstLevels(boolean isEnterContinue) {
        if (sSpHelper == null) {
            init();
        }
        sSpHelper.put(generateKey(TAG_SP_REFRESH_FIRSTLEVELS), isEnterContinue);
    }

    /**
     * 是否刷新
     */

    public static boolean IsEnterContinuereFresh() {
        if (sSpHelper == null) {
            init();
        }
        return sSpHelper.getBoolean(generateKey(TAG_SP_REFRESH_FIRSTLEVELS));
    }

    /**
     * 获取最后被访问的CatalogID
     */
    public static int getContinueCatalogId(int courseId) {
        if (sSpHelper == null) {
            init();
        }
        // Uses the given course id instead of the current course, so it can read another course's
        // stored catalog id for the same user.
        return sSpHelper.getInt(generateKey(TAG_SP_CATALOGID, courseId));
    }

    /**
     * 针对当前用户,当前科目生成的唯一键
     */
    private static String generateKey(String prefix) {
        // When there is no current course, 0 is used as the course id part of the key.
        Course course = CourseDao.getInstance().getCurCourse();
        int courseId = 0;
        if (course != null) {
            courseId = course.getId();
        }
        return generateKey(prefix, courseId);
    }

    private static String generateKey(String prefix, int courseId) {
        long userId = UP91NetApiClient.getInstance().getUserId();
        // For example, prefix "TAG_SP_DEPTH", user id 12 and course id 7 give the key
        // "TAG_SP_DEPTH127".
        return new StringBuffer()
            .append(prefix)
            .append(userId)
            .append(courseId)
            .toString();
    }
    /**
     * 重置剩余数据和完成数据
     */
    public static void resaveDoneTotal(int totalCount, int doneCount, int courseId) {
        if (sSpHelper == null) {
            init();
        }
        // The total count is written under the remain-count key, so getContinueInfo later reports
        // it as the remaining count for that course.
        sSpHelper.put(generateKey(TAG_SP_SPEC_REMAINCOUNT, courseId), totalCount);
        sSpHelper.put(generateKey(TAG_SP_SPEC_DONECOUNT, courseId), doneCount);

    }

    /**
     * 用于章节位置数据的存储
     */
    public static class CatalogRecord implements Serializable {
        /**
         * Holds only a catalog id and name. The class is Serializable and its instances are stored
         * through gCatalogRecord.
         */
        private int id;
        private String name;

        /**
         * Because the constructor is private, instances are created only inside the enclosing
         * class, by getNewCatalog and getContinueInfo.
         */
        private CatalogRecord(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
