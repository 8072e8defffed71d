/*
 * Defines four SQLite tables for a content provider, each in a nested class that holds its URI,
 * MIME types, column list, table-creation SQL and bulk-insert helpers. In every table the Columns
 * enum is the single source of column names and SQL types. PROJECTION, the CREATE TABLE text, the
 * INSERT column list and the bind sequence all name the columns in enum order, so a cursor opened
 * with PROJECTION has each column at its enum ordinal. createTable and upgradeTable run against a
 * SQLiteDatabase that the caller supplies. bindValuesInBulkInsert fills the placeholders of a
 * statement compiled from getBulkInsertString, in the same order, one ContentValues row at a time.
 */
package com.nd.up91.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.nd.up91.data.provider.util.ColumnMetadata;

/**
 * Abstract base that serves only as a common parent and namespace for the table classes; it holds
 * no fields besides the shared authority URI.
 */
public abstract class Up91EduContent {
    /**
     * Base URI; each table's CONTENT_URI appends "/" plus its table name to this string, so
     * changing it moves every table's URI at once.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.nd.up91.provider.p3.Up91EduProvider");

    /**
     * Private, so only classes nested in this file can subclass it: their implicit constructors
     * can call it because they sit inside the same top-level class.
     */
    private Up91EduContent() {
    }

    /**
     * DBMessage: messages
     * 
     */
    public static final class DBMessage extends Up91EduContent {

        /**
         * Tag for the one log line in upgradeTable; it is taken from the simple class name, so it
         * reads "DBMessage".
         */
        private static final String LOG_TAG = DBMessage.class.getSimpleName();

        /**
         * MIME type for a set of rows, following the Android vnd.android.cursor.dir convention.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/up91edu-dbmessage";
        /**
         * MIME type for a single row, using the vnd.android.cursor.item form with the same subtype
         * as the set type.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/up91edu-dbmessage";
        /**
         * Hides the base CONTENT_URI; it resolves to the base string followed by "/dBMessage", the
         * same text as TABLE_NAME.
         */
        public static final Uri CONTENT_URI = Uri.parse(Up91EduContent.CONTENT_URI + "/dBMessage");

        /**
         * Concatenated unquoted into the CREATE, DROP and INSERT text, so it must stay a plain SQL
         * identifier.
         */
        public static final String TABLE_NAME = "dBMessage";

        /**
         * DBMessage Table Columns
         * */
        public static enum Columns implements ColumnMetadata {
            /**
             * Declaration order matters: getIndex returns the ordinal, and PROJECTION, createTable
             * and getBulkInsertString list columns in this same order, so ID is index 0 and
             * LOGO_URL is index 8. Reordering or inserting a constant shifts every later index.
             */
            ID("_id", "integer"), MESSAGE_ID("messageId", "integer"), USER_ID("userId", "integer"), CONTENT(
                    "content", "text"), TITLE("title", "text"), MSG_TYPE("msgType", "integer"), HAS_READ(
                    "hasRead", "integer"), CREATE_TIME("createTime", "text"), LOGO_URL("logoUrl",
                    "text");

            /**
             * Column name as written into SQL, also used as the ContentValues key in
             * bindValuesInBulkInsert.
             */
            private final String mName;
            /**
             * SQLite declared type, appended right after the name in createTable.
             */
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /** {@inheritDoc} */
            @Override
            public int getIndex() {
                // The ordinal equals the column's position in PROJECTION, so this works as a
                // cursor column index only for cursors queried with PROJECTION.
                return this.ordinal();
            }

            /** {@inheritDoc} */
            @Override
            public String getName() {
                return mName;
            }

            /** {@inheritDoc} */
            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * Cursor projection in enum order; for example, Columns.TITLE.getIndex() is 4 and
         * PROJECTION[4] is "title".
         */
        public static final String[] PROJECTION = { Columns.ID.getName(),
                Columns.MESSAGE_ID.getName(), Columns.USER_ID.getName(), Columns.CONTENT.getName(),
                Columns.TITLE.getName(), Columns.MSG_TYPE.getName(), Columns.HAS_READ.getName(),
                Columns.CREATE_TIME.getName(), Columns.LOGO_URL.getName() };

        /** Creates table in the database */
        public static void createTable(SQLiteDatabase db) {
            // Builds one statement of the form "CREATE TABLE dBMessage (_id integer, messageId
            // integer, ..., logoUrl text, PRIMARY KEY (_id));", adding one column at a time.
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
            builder.append(Columns.ID.getName()).append(" ").append(Columns.ID.getType());
            builder.append(", ").append(Columns.MESSAGE_ID.getName()).append(" ")
                    .append(Columns.MESSAGE_ID.getType());
            builder.append(", ").append(Columns.USER_ID.getName()).append(" ")
                    .append(Columns.USER_ID.getType());
            builder.append(", ").append(Columns.CONTENT.getName()).append(" ")
                    .append(Columns.CONTENT.getType());
            builder.append(", ").append(Columns.TITLE.getName()).append(" ")
                    .append(Columns.TITLE.getType());
            builder.append(", ").append(Columns.MSG_TYPE.getName()).append(" ")
                    .append(Columns.MSG_TYPE.getType());
            builder.append(", ").append(Columns.HAS_READ.getName()).append(" ")
                    .append(Columns.HAS_READ.getType());
            builder.append(", ").append(Columns.CREATE_TIME.getName()).append(" ")
                    .append(Columns.CREATE_TIME.getType());
            builder.append(", ").append(Columns.LOGO_URL.getName()).append(" ")
                    .append(Columns.LOGO_URL.getType());
            // This table constraint makes _id unique, so inserting a row whose _id already exists
            // fails with a constraint error instead of adding a duplicate. It comes after all
            // column definitions, as SQL requires for table constraints.
            builder.append(", PRIMARY KEY (").append(Columns.ID.getName()).append(")");
            builder.append(");");
            // There is no IF NOT EXISTS clause, so SQLite raises an error if dBMessage already
            // exists; this suits a fresh database or one where the table was just dropped.
            db.execSQL(builder.toString());
        }

        /** Upgrades table in the database */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;
            // Any database older than version 2 gets this table rebuilt. For example, oldVersion 1
            // and newVersion 2 drop dBMessage, recreate it empty and return, discarding every
            // stored message.
            if (version < 2) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion
                        + ", data will be lost!");

                // IF EXISTS keeps the drop from failing when the table was never created, so the
                // rebuild also works on a database that lacked it.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // From version 2 on there is no migration step, so any version change throws.
            // oldVersion 2 with newVersion 2 passes, but oldVersion 2 with newVersion 3 raises
            // IllegalStateException.
            if (version != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }
        }

        /**
         * Returns an INSERT with one placeholder per column in enum order. The nine placeholders
         * must equal the number of listed columns, and bindValuesInBulkInsert fills them in the
         * same order.
         */
        static String getBulkInsertString() {
            StringBuilder builder = new StringBuilder();
            builder.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            builder.append(Columns.ID.getName()).append(", ");
            builder.append(Columns.MESSAGE_ID.getName()).append(", ");
            builder.append(Columns.USER_ID.getName()).append(", ");
            builder.append(Columns.CONTENT.getName()).append(", ");
            builder.append(Columns.TITLE.getName()).append(", ");
            builder.append(Columns.MSG_TYPE.getName()).append(", ");
            builder.append(Columns.HAS_READ.getName()).append(", ");
            builder.append(Columns.CREATE_TIME.getName()).append(", ");
            builder.append(Columns.LOGO_URL.getName()).append(" ");
            builder.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
            return builder.toString();
        }

        /**
         * Binds one ContentValues row into a statement compiled from getBulkInsertString. Integer
         * columns are unboxed from getAsLong, so each of them, _id included, must be present and
         * convertible; a missing key gives null, and unboxing it throws NullPointerException.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            // SQLiteStatement parameters are numbered from 1, and each bind advances index so that
            // the position matches the column order of the INSERT text.
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.MESSAGE_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.USER_ID.getName()));
            String contentValue = values.getAsString(Columns.CONTENT.getName());
            // bindString does not accept null, so a missing content value is stored as an empty
            // string; readers see "" rather than SQL NULL for such rows.
            if (contentValue == null)
                contentValue = "";
            stmt.bindString(index++, contentValue);
            String titleValue = values.getAsString(Columns.TITLE.getName());
            // Same empty-string default for title; the next two text columns follow this pattern
            // too.
            if (titleValue == null)
                titleValue = "";
            stmt.bindString(index++, titleValue);
            // msgType and hasRead are stored as integers; a Boolean put into ContentValues for
            // hasRead is not converted by getAsLong, which then returns null.
            stmt.bindLong(index++, values.getAsLong(Columns.MSG_TYPE.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.HAS_READ.getName()));
            String createTimeValue = values.getAsString(Columns.CREATE_TIME.getName());
            if (createTimeValue == null)
                createTimeValue = "";
            stmt.bindString(index++, createTimeValue);
            String logoUrlValue = values.getAsString(Columns.LOGO_URL.getName());
            if (logoUrlValue == null)
                logoUrlValue = "";
            // This is the ninth and last bind, so a statement compiled from any other INSERT text
            // with fewer parameters would fail here with an index error.
            stmt.bindString(index++, logoUrlValue);
        }
    }

    /**
     * Paper table with fifteen columns and no key constraint; the same paper inserted twice is
     * stored as two rows.
     */
    public static final class DBPaperInfo extends Up91EduContent {

        private static final String LOG_TAG = DBPaperInfo.class.getSimpleName();

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/up91edu-dbpaperinfo";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/up91edu-dbpaperinfo";
        /**
         * Resolves to the base URI string followed by "/dBPaperInfo".
         */
        public static final Uri CONTENT_URI = Uri.parse(Up91EduContent.CONTENT_URI + "/dBPaperInfo");

        public static final String TABLE_NAME = "dBPaperInfo";

        /**
         * DBPaperInfo Table Columns
         * */
        public static enum Columns implements ColumnMetadata {
            /**
             * Declaration order defines getIndex and the SQL column order: COURSE_ID is 0 and
             * ITEM_TOTAL is 14. TOTAL_SCORE is declared "real", the only floating-point column in
             * these tables, and it is bound with bindDouble.
             */
            COURSE_ID("courseId", "integer"), USER_ID("userId", "integer"), PAPER_ID("paperId",
                    "integer"), TITLE("title", "text"), BANK_ID("bankId", "integer"), YEAR("year",
                    "integer"), AREA_IDS("areaIds", "text"), QUIZ_COUNT("quizCount", "integer"), SUB_QUIZ_COUNT(
                    "subQuizCount", "integer"), TOTAL_SCORE("totalScore", "real"), COMPLETION_SECONDS(
                    "completionSeconds", "integer"), CREATE_TIME("createTime", "text"), PAPER_STATUS(
                    "paperStatus", "integer"), PAGE_INDEX("pageIndex", "integer"), ITEM_TOTAL(
                    "itemTotal", "integer");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /** {@inheritDoc} */
            @Override
            public int getIndex() {
                return this.ordinal();
            }

            /** {@inheritDoc} */
            @Override
            public String getName() {
                return mName;
            }

            /** {@inheritDoc} */
            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * Follows enum order; for example, Columns.TOTAL_SCORE.getIndex() is 9 and PROJECTION[9]
         * is "totalScore".
         */
        public static final String[] PROJECTION = { Columns.COURSE_ID.getName(),
                Columns.USER_ID.getName(), Columns.PAPER_ID.getName(), Columns.TITLE.getName(),
                Columns.BANK_ID.getName(), Columns.YEAR.getName(), Columns.AREA_IDS.getName(),
                Columns.QUIZ_COUNT.getName(), Columns.SUB_QUIZ_COUNT.getName(),
                Columns.TOTAL_SCORE.getName(), Columns.COMPLETION_SECONDS.getName(),
                Columns.CREATE_TIME.getName(), Columns.PAPER_STATUS.getName(),
                Columns.PAGE_INDEX.getName(), Columns.ITEM_TOTAL.getName() };

        /** Creates table in the database */
        public static void createTable(SQLiteDatabase db) {
            // Unlike DBMessage, no PRIMARY KEY clause is added, so the table has only SQLite's
            // implicit rowid and accepts duplicate rows.
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
            builder.append(Columns.COURSE_ID.getName()).append(" ")
                    .append(Columns.COURSE_ID.getType());
            builder.append(", ").append(Columns.USER_ID.getName()).append(" ")
                    .append(Columns.USER_ID.getType());
            builder.append(", ").append(Columns.PAPER_ID.getName()).append(" ")
                    .append(Columns.PAPER_ID.getType());
            builder.append(", ").append(Columns.TITLE.getName()).append(" ")
                    .append(Columns.TITLE.getType());
            builder.append(", ").append(Columns.BANK_ID.getName()).append(" ")
                    .append(Columns.BANK_ID.getType());
            builder.append(", ").append(Columns.YEAR.getName()).append(" ")
                    .append(Columns.YEAR.getType());
            builder.append(", ").append(Columns.AREA_IDS.getName()).append(" ")
                    .append(Columns.AREA_IDS.getType());
            builder.append(", ").append(Columns.QUIZ_COUNT.getName()).append(" ")
                    .append(Columns.QUIZ_COUNT.getType());
            builder.append(", ").append(Columns.SUB_QUIZ_COUNT.getName()).append(" ")
                    .append(Columns.SUB_QUIZ_COUNT.getType());
            builder.append(", ").append(Columns.TOTAL_SCORE.getName()).append(" ")
                    .append(Columns.TOTAL_SCORE.getType());
            builder.append(", ").append(Columns.COMPLETION_SECONDS.getName()).append(" ")
                    .append(Columns.COMPLETION_SECONDS.getType());
            builder.append(", ").append(Columns.CREATE_TIME.getName()).append(" ")
                    .append(Columns.CREATE_TIME.getType());
            builder.append(", ").append(Columns.PAPER_STATUS.getName()).append(" ")
                    .append(Columns.PAPER_STATUS.getType());
            builder.append(", ").append(Columns.PAGE_INDEX.getName()).append(" ")
                    .append(Columns.PAGE_INDEX.getType());
            builder.append(", ").append(Columns.ITEM_TOTAL.getName()).append(" ")
                    .append(Columns.ITEM_TOTAL.getType());
            builder.append(");");
            db.execSQL(builder.toString());
        }

        /** Upgrades table in the database */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;
            // The threshold here is 1, not 2, so only an oldVersion of 0 or below triggers the
            // drop and rebuild.
            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion
                        + ", data will be lost!");

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Any older version of 1 or above is accepted without changes. oldVersion 1 with
            // newVersion 3 sets version to 3 and passes the check below, leaving existing rows and
            // columns as they are.
            if (version < newVersion) {
                version = newVersion;
            }
            // After the step above, this fails only when oldVersion exceeds newVersion; for
            // example, oldVersion 4 with newVersion 3 throws IllegalStateException.
            if (version != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }
        }

        /**
         * Fifteen placeholders, matching the fifteen listed columns in enum order.
         */
        static String getBulkInsertString() {
            StringBuilder builder = new StringBuilder();
            builder.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            builder.append(Columns.COURSE_ID.getName()).append(", ");
            builder.append(Columns.USER_ID.getName()).append(", ");
            builder.append(Columns.PAPER_ID.getName()).append(", ");
            builder.append(Columns.TITLE.getName()).append(", ");
            builder.append(Columns.BANK_ID.getName()).append(", ");
            builder.append(Columns.YEAR.getName()).append(", ");
            builder.append(Columns.AREA_IDS.getName()).append(", ");
            builder.append(Columns.QUIZ_COUNT.getName()).append(", ");
            builder.append(Columns.SUB_QUIZ_COUNT.getName()).append(", ");
            builder.append(Columns.TOTAL_SCORE.getName()).append(", ");
            builder.append(Columns.COMPLETION_SECONDS.getName()).append(", ");
            builder.append(Columns.CREATE_TIME.getName()).append(", ");
            builder.append(Columns.PAPER_STATUS.getName()).append(", ");
            builder.append(Columns.PAGE_INDEX.getName()).append(", ");
            builder.append(Columns.ITEM_TOTAL.getName()).append(" ");
            builder.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            return builder.toString();
        }

        /**
         * Parameter positions run from 1 for courseId to 15 for itemTotal. Only title, areaIds and
         * createTime get the empty-string default; every numeric key must be present.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.COURSE_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.USER_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.PAPER_ID.getName()));
            String titleValue = values.getAsString(Columns.TITLE.getName());
            if (titleValue == null)
                titleValue = "";
            stmt.bindString(index++, titleValue);
            stmt.bindLong(index++, values.getAsLong(Columns.BANK_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.YEAR.getName()));
            // areaIds is stored as received text; nothing here splits or checks it.
            String areaIdsValue = values.getAsString(Columns.AREA_IDS.getName());
            if (areaIdsValue == null)
                areaIdsValue = "";
            stmt.bindString(index++, areaIdsValue);
            stmt.bindLong(index++, values.getAsLong(Columns.QUIZ_COUNT.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.SUB_QUIZ_COUNT.getName()));
            // getAsDouble is unboxed just like getAsLong, so a missing totalScore throws
            // NullPointerException before anything is bound.
            stmt.bindDouble(index++, values.getAsDouble(Columns.TOTAL_SCORE.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.COMPLETION_SECONDS.getName()));
            String createTimeValue = values.getAsString(Columns.CREATE_TIME.getName());
            if (createTimeValue == null)
                createTimeValue = "";
            stmt.bindString(index++, createTimeValue);
            stmt.bindLong(index++, values.getAsLong(Columns.PAPER_STATUS.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.PAGE_INDEX.getName()));
            // Fifteenth and last bind, filling the final placeholder of the INSERT text.
            stmt.bindLong(index++, values.getAsLong(Columns.ITEM_TOTAL.getName()));
        }
    }

    /**
     * DBFavorites: collections
     * 
     */
    public static final class DBFavorites extends Up91EduContent {

        /**
         * Used only by the log line in upgradeTable.
         */
        private static final String LOG_TAG = DBFavorites.class.getSimpleName();

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/up91edu-dbfavorites";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/up91edu-dbfavorites";
        /**
         * Resolves to the base URI string followed by "/dBFavorites".
         */
        public static final Uri CONTENT_URI = Uri.parse(Up91EduContent.CONTENT_URI
                + "/dBFavorites");

        /**
         * Unquoted identifier reused in the DDL and INSERT text.
         */
        public static final String TABLE_NAME = "dBFavorites";

        /**
         * DBFavorites Table Columns
         * */
        public static enum Columns implements ColumnMetadata {
            /**
             * Five columns in this order, so CATALOG_ID has ordinal 2 and TOTAL_COUNT has ordinal
             * 4. No key column is declared, and createTable adds no constraint, so identical rows
             * can coexist.
             */
            COURSE_ID("courseId", "integer"), USER_ID("userId", "integer"), CATALOG_ID("catalogId",
                    "integer"), TITLE("title", "text"), TOTAL_COUNT("totalCount", "integer");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /** {@inheritDoc} */
            @Override
            public int getIndex() {
                return this.ordinal();
            }

            /** {@inheritDoc} */
            @Override
            public String getName() {
                return mName;
            }

            /** {@inheritDoc} */
            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * Matches enum order, so getIndex values line up with cursor positions from this
         * projection.
         */
        public static final String[] PROJECTION = { Columns.COURSE_ID.getName(),
                Columns.USER_ID.getName(), Columns.CATALOG_ID.getName(), Columns.TITLE.getName(),
                Columns.TOTAL_COUNT.getName() };

        /** Creates table in the database */
        public static void createTable(SQLiteDatabase db) {
            // Produces "CREATE TABLE dBFavorites (courseId integer, userId integer, catalogId
            // integer, title text, totalCount integer);".
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
            builder.append(Columns.COURSE_ID.getName()).append(" ")
                    .append(Columns.COURSE_ID.getType());
            builder.append(", ").append(Columns.USER_ID.getName()).append(" ")
                    .append(Columns.USER_ID.getType());
            builder.append(", ").append(Columns.CATALOG_ID.getName()).append(" ")
                    .append(Columns.CATALOG_ID.getType());
            builder.append(", ").append(Columns.TITLE.getName()).append(" ")
                    .append(Columns.TITLE.getType());
            builder.append(", ").append(Columns.TOTAL_COUNT.getName()).append(" ")
                    .append(Columns.TOTAL_COUNT.getType());
            builder.append(");");
            db.execSQL(builder.toString());
        }

        /** Upgrades table in the database */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;
            // Only oldVersion 0 or below drops and recreates the table; the stored favorites are
            // lost in that case.
            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion
                        + ", data will be lost!");

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Any other older version is accepted as is; oldVersion 1 with newVersion 2 changes
            // nothing in this table.
            if (version < newVersion) {
                version = newVersion;
            }
            // Reached with a mismatch only when oldVersion is greater than newVersion, which
            // throws IllegalStateException.
            if (version != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }
        }

        /**
         * Five placeholders for five columns, filled by bindValuesInBulkInsert in the same order.
         */
        static String getBulkInsertString() {
            StringBuilder builder = new StringBuilder();
            builder.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            builder.append(Columns.COURSE_ID.getName()).append(", ");
            builder.append(Columns.USER_ID.getName()).append(", ");
            builder.append(Columns.CATALOG_ID.getName()).append(", ");
            builder.append(Columns.TITLE.getName()).append(", ");
            builder.append(Columns.TOTAL_COUNT.getName()).append(" ");
            builder.append(") VALUES (?, ?, ?, ?, ?)");
            return builder.toString();
        }

        /**
         * Only title gets an empty-string default; courseId, userId, catalogId and totalCount must
         * all be present in values.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.COURSE_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.USER_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.CATALOG_ID.getName()));
            String titleValue = values.getAsString(Columns.TITLE.getName());
            if (titleValue == null)
                titleValue = "";
            stmt.bindString(index++, titleValue);
            stmt.bindLong(index++, values.getAsLong(Columns.TOTAL_COUNT.getName()));
        }
    }

    /**
     * DBCatalog: Directory
     * 
     */
    public static final class DBCatalog extends Up91EduContent {

        /**
         * Used only by the log line in upgradeTable.
         */
        private static final String LOG_TAG = DBCatalog.class.getSimpleName();

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/up91edu-dbcatalog";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/up91edu-dbcatalog";
        /**
         * Resolves to the base URI string followed by "/dBCatalog".
         */
        public static final Uri CONTENT_URI = Uri.parse(Up91EduContent.CONTENT_URI + "/dBCatalog");

        public static final String TABLE_NAME = "dBCatalog";

        /**
         * DBCatalog Table Columns
         * */
        public static enum Columns implements ColumnMetadata {
            /**
             * Fourteen columns, with HAS_CHILDREN last at ordinal 13. USER_ID sits at ordinal 4
             * here, while it is 1 or 2 in the other tables, so column indexes are not
             * interchangeable across tables.
             */
            COURSE_ID("courseId", "integer"), BANK_ID("bankId", "integer"), GROUP_ID("groupId",
                    "integer"), DEPTH("depth", "integer"), USER_ID("userId", "integer"), CATALOG_ID(
                    "catalogId", "integer"), TITLE("title", "text"), TOTAL_COUNT("totalCount",
                    "integer"), OBJECTIVE_COUNT("objectiveCount", "integer"), DONE_COUNT(
                    "doneCount", "integer"), DONE_OBJECTIVE_COUNT("doneObjectiveCount", "integer"), DONE_OBJECTIVE_CORRECT_COUNT(
                    "doneObjectiveCorrectCount", "integer"), DONE_SUBJECTIVE_CORRECT_COUNT(
                    "doneSubjectiveCorrectCount", "integer"), HAS_CHILDREN("hasChildren", "integer");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /** {@inheritDoc} */
            @Override
            public int getIndex() {
                return this.ordinal();
            }

            /** {@inheritDoc} */
            @Override
            public String getName() {
                return mName;
            }

            /** {@inheritDoc} */
            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * Matches enum order; for example, Columns.DONE_COUNT.getIndex() is 9 and PROJECTION[9] is
         * "doneCount".
         */
        public static final String[] PROJECTION = { Columns.COURSE_ID.getName(),
                Columns.BANK_ID.getName(), Columns.GROUP_ID.getName(), Columns.DEPTH.getName(),
                Columns.USER_ID.getName(), Columns.CATALOG_ID.getName(), Columns.TITLE.getName(),
                Columns.TOTAL_COUNT.getName(), Columns.OBJECTIVE_COUNT.getName(),
                Columns.DONE_COUNT.getName(), Columns.DONE_OBJECTIVE_COUNT.getName(),
                Columns.DONE_OBJECTIVE_CORRECT_COUNT.getName(),
                Columns.DONE_SUBJECTIVE_CORRECT_COUNT.getName(), Columns.HAS_CHILDREN.getName() };

        /** Creates table in the database */
        public static void createTable(SQLiteDatabase db) {
            // As with DBPaperInfo and DBFavorites, no primary key is declared, so duplicate
            // catalog rows are accepted.
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
            builder.append(Columns.COURSE_ID.getName()).append(" ")
                    .append(Columns.COURSE_ID.getType());
            builder.append(", ").append(Columns.BANK_ID.getName()).append(" ")
                    .append(Columns.BANK_ID.getType());
            builder.append(", ").append(Columns.GROUP_ID.getName()).append(" ")
                    .append(Columns.GROUP_ID.getType());
            builder.append(", ").append(Columns.DEPTH.getName()).append(" ")
                    .append(Columns.DEPTH.getType());
            builder.append(", ").append(Columns.USER_ID.getName()).append(" ")
                    .append(Columns.USER_ID.getType());
            builder.append(", ").append(Columns.CATALOG_ID.getName()).append(" ")
                    .append(Columns.CATALOG_ID.getType());
            builder.append(", ").append(Columns.TITLE.getName()).append(" ")
                    .append(Columns.TITLE.getType());
            builder.append(", ").append(Columns.TOTAL_COUNT.getName()).append(" ")
                    .append(Columns.TOTAL_COUNT.getType());
            builder.append(", ").append(Columns.OBJECTIVE_COUNT.getName()).append(" ")
                    .append(Columns.OBJECTIVE_COUNT.getType());
            builder.append(", ").append(Columns.DONE_COUNT.getName()).append(" ")
                    .append(Columns.DONE_COUNT.getType());
            builder.append(", ").append(Columns.DONE_OBJECTIVE_COUNT.getName()).append(" ")
                    .append(Columns.DONE_OBJECTIVE_COUNT.getType());
            builder.append(", ").append(Columns.DONE_OBJECTIVE_CORRECT_COUNT.getName()).append(" ")
                    .append(Columns.DONE_OBJECTIVE_CORRECT_COUNT.getType());
            builder.append(", ").append(Columns.DONE_SUBJECTIVE_CORRECT_COUNT.getName())
                    .append(" ").append(Columns.DONE_SUBJECTIVE_CORRECT_COUNT.getType());
            // DEFAULT 0 applies only to inserts that leave hasChildren out. getBulkInsertString
            // always lists this column, so on the bulk path the bound value is used instead.
            builder.append(", ").append(Columns.HAS_CHILDREN.getName()).append(" ")
                    .append(Columns.HAS_CHILDREN.getType()).append(" DEFAULT 0");
            builder.append(");");
            db.execSQL(builder.toString());
        }

        /** Upgrades table in the database */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;
            // Same rebuild rule as the other key-less tables: only oldVersion 0 or below drops and
            // recreates dBCatalog.
            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion
                        + ", data will be lost!");

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Older versions of 1 or above pass unchanged; oldVersion 1 with newVersion 2 keeps
            // every existing catalog row.
            if (version < newVersion) {
                version = newVersion;
            }
            // Throws only when oldVersion is greater than newVersion.
            if (version != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }
        }

        /**
         * Fourteen placeholders for the fourteen columns, in enum order.
         */
        static String getBulkInsertString() {
            StringBuilder builder = new StringBuilder();
            builder.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            builder.append(Columns.COURSE_ID.getName()).append(", ");
            builder.append(Columns.BANK_ID.getName()).append(", ");
            builder.append(Columns.GROUP_ID.getName()).append(", ");
            builder.append(Columns.DEPTH.getName()).append(", ");
            builder.append(Columns.USER_ID.getName()).append(", ");
            builder.append(Columns.CATALOG_ID.getName()).append(", ");
            builder.append(Columns.TITLE.getName()).append(", ");
            builder.append(Columns.TOTAL_COUNT.getName()).append(", ");
            builder.append(Columns.OBJECTIVE_COUNT.getName()).append(", ");
            builder.append(Columns.DONE_COUNT.getName()).append(", ");
            builder.append(Columns.DONE_OBJECTIVE_COUNT.getName()).append(", ");
            builder.append(Columns.DONE_OBJECTIVE_CORRECT_COUNT.getName()).append(", ");
            builder.append(Columns.DONE_SUBJECTIVE_CORRECT_COUNT.getName()).append(", ");
            builder.append(Columns.HAS_CHILDREN.getName()).append(" ");
            builder.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            return builder.toString();
        }

        /**
         * Parameter positions run from 1 for courseId to 14 for hasChildren. title at position 7
         * is the only text column, and so the only one with an empty-string default.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.COURSE_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.BANK_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.GROUP_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.DEPTH.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.USER_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.CATALOG_ID.getName()));
            String titleValue = values.getAsString(Columns.TITLE.getName());
            if (titleValue == null)
                titleValue = "";
            stmt.bindString(index++, titleValue);
            stmt.bindLong(index++, values.getAsLong(Columns.TOTAL_COUNT.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.OBJECTIVE_COUNT.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.DONE_COUNT.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.DONE_OBJECTIVE_COUNT.getName()));
            // The objective and subjective correct counts are bound separately, at positions 12
            // and 13, in enum order.
            stmt.bindLong(index++,
                    values.getAsLong(Columns.DONE_OBJECTIVE_CORRECT_COUNT.getName()));
            stmt.bindLong(index++,
                    values.getAsLong(Columns.DONE_SUBJECTIVE_CORRECT_COUNT.getName()));
            // hasChildren must be present in values even though the column has a default, because
            // the getAsLong result is unboxed.
            stmt.bindLong(index++, values.getAsLong(Columns.HAS_CHILDREN.getName()));
        }
    }
}
