package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import app.chat.model.LogEntry;
import app.root.Pair2;
import schema.ContactsSchema;
import schema.ContactsSchema.HistoryColumns;

/**
 * Maps query cursors to ContentValues rows and converts stored flags; its one instance runs the
 * generic row operations on the shared database of DatabaseManager.
 */
public class CursorMapper {
    private static CursorMapper instance;
    public static DatabaseManager dbManager;
    /** The connection HistoryRepository hands in; the history rows are read and written on it. */
    public SQLiteDatabase database;

    public static synchronized CursorMapper getInstance() {
        if (instance == null) {
            instance = new CursorMapper();
        }
        return instance;
    }

    /**
     * The first row, or null when there is none; the cursor is closed.
     */
    public static ContentValues toContentValues(Cursor cursor) {
        if (cursor == null) return null;
        try {
            if (!cursor.moveToFirst()) return null;
            return readRow(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Every row, in cursor order; an empty list for a null cursor. The cursor is closed.
     */
    public static ArrayList<ContentValues> toContentValuesList(Cursor cursor) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        if (cursor == null) return rows;
        try {
            while (cursor.moveToNext()) {
                rows.add(readRow(cursor));
            }
            return rows;
        } finally {
            cursor.close();
        }
    }

    // Each value keeps its stored type (number, text, picture or null).
    private static ContentValues readRow(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER: values.put(column, cursor.getLong(i)); break;
                case Cursor.FIELD_TYPE_FLOAT: values.put(column, cursor.getDouble(i)); break;
                case Cursor.FIELD_TYPE_BLOB: values.put(column, cursor.getBlob(i)); break;
                case Cursor.FIELD_TYPE_NULL: values.putNull(column); break;
                default: values.put(column, cursor.getString(i));
            }
        }
        return values;
    }

    public static boolean toBoolean(Integer value) {
        return value != null && value != 0;
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    public static String toSqlValue(Boolean value) {
        return Boolean.TRUE.equals(value) ? "1" : "0";
    }

    /**
     * A " LIKE ? ESCAPE '\'" fragment and its argument, which finds the text anywhere in a column;
     * % and _ in the text match only themselves.
     */
    public static Pair2<String, String> buildLikeClause(String text) {
        String escaped = text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        return new Pair2<>(" LIKE ? ESCAPE '\\'", "%" + escaped + "%");
    }

    public long insert(String table, ContentValues values) {
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            return db.insert(table, null, values);
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Inserts on a database the caller has open, e.g. inside its transaction.
     */
    public long insert(SQLiteDatabase db, String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    /**
     * Takes the where clause before the values, unlike SQLiteDatabase.update.
     */
    public int updateRows(String table, String whereClause, ContentValues values, String[] whereArgs) {
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            return db.update(table, values, whereClause, whereArgs);
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * True when the query returns at least one row.
     */
    public boolean exists(String sql, String[] args) {
        SQLiteDatabase db = dbManager.openDatabase();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst();
        } finally {
            dbManager.closeDatabase();
        }
    }

    // --- the stored log lines (TABLE_LOGS), read in id pages for a problem report ---

    private long lastLogId;

    /** How many log lines are stored. */
    public long getLogsCount() {
        return queryLong("SELECT COUNT(*) FROM " + ContactsSchema.TABLE_LOGS.name());
    }

    /** The newest log id: the one set last, else read from the table. */
    public long getLastLogId() {
        if (lastLogId <= 0) {
            lastLogId = queryLong("SELECT MAX(_id) FROM " + ContactsSchema.TABLE_LOGS.name());
        }
        return lastLogId;
    }

    public void setLastLogId(long lastLogId) {
        this.lastLogId = lastLogId;
    }

    /** The lines whose ids fall in [fromId, fromId + count), in id order. */
    public List<LogEntry> getLogs(long fromId, int count) {
        List<LogEntry> logs = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + ContactsSchema.TABLE_LOGS.name()
                + " WHERE _id >= ? AND _id < ? ORDER BY _id",
                new String[]{String.valueOf(fromId), String.valueOf(fromId + count)})) {
            while (cursor.moveToNext()) {
                logs.add(new LogEntry(readRow(cursor)));
            }
        } finally {
            dbManager.closeDatabase();
        }
        return logs;
    }

    private long queryLong(String sql) {
        SQLiteDatabase db = dbManager.openDatabase();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            dbManager.closeDatabase();
        }
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    // Runs on the connection given to setDatabase, or on the shared one until there is one.
    private <T> T onHistory(Function<SQLiteDatabase, T> job) {
        if (database != null && database.isOpen()) {
            return job.apply(database);
        }
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            return job.apply(db);
        } finally {
            dbManager.closeDatabase();
        }
    }

    private static final String BY_USER = HistoryColumns.USERNAME.name() + "=?";
    private static final String BY_USER_AND_URL = BY_USER + " AND " + HistoryColumns.URL.name() + "=?";

    private ArrayList<ContentValues> queryHistoryRows(String[] columns, String where, String[] args) {
        return onHistory(db -> toContentValuesList(
                db.query(ContactsSchema.TABLE_HISTORY.name(), columns, where, args, null, null, null)));
    }

    private int updateHistoryRows(ContentValues values, String where, String[] args) {
        return onHistory(db -> db.update(ContactsSchema.TABLE_HISTORY.name(), values, where, args));
    }

    public boolean hasHistoryEntry(String username, String url) {
        return !queryHistoryRows(null, BY_USER_AND_URL, new String[]{username, url}).isEmpty();
    }

    public boolean hasUser(String username) {
        return !queryHistoryRows(null, BY_USER, new String[]{username}).isEmpty();
    }

    /**
     * The history rows of this user and URL; every column when columns is null.
     */
    public ArrayList<ContentValues> queryHistory(String username, String url, String[] columns) {
        return queryHistoryRows(columns, BY_USER_AND_URL, new String[]{username, url});
    }

    /**
     * The history row with this id (its _id), or every row when historyId is null.
     */
    public ArrayList<ContentValues> queryHistoryById(String historyId, String[] columns) {
        return historyId == null ? queryHistoryRows(columns, null, null)
                : queryHistoryRows(columns, HistoryColumns._id.name() + "=?", new String[]{historyId});
    }

    /**
     * Adds a history row; historyId, when given, becomes its _id.
     */
    public long insertHistory(String historyId, ContentValues values) {
        if (historyId != null) {
            values.put(HistoryColumns._id.name(), historyId);
        }
        return onHistory(db -> db.insert(ContactsSchema.TABLE_HISTORY.name(), null, values));
    }

    /**
     * Updates the rows of this user and URL; historyId takes no part in the match.
     */
    public int updateHistoryEntry(String username, String url, ContentValues values, String historyId) {
        return updateHistoryRows(values, BY_USER_AND_URL, new String[]{username, url});
    }

    /**
     * Updates every row of this user; historyId takes no part in the match.
     */
    public int updateUserHistory(String username, ContentValues values, String historyId) {
        return updateHistoryRows(values, BY_USER, new String[]{username});
    }

    /**
     * Marks every history row as left by a crash (true) or by a clean shutdown (false).
     */
    public boolean updateFlag(boolean isCrashed) {
        ContentValues values = new ContentValues();
        values.put(HistoryColumns.IS_CRASHED.name(), isCrashed ? 1 : 0);
        return updateHistoryRows(values, null, null) > 0;
    }
}
