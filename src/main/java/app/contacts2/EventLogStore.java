/*
 * Keeps a bounded event log table in the shared database. insertLogInfo trims and inserts in one
 * transaction, while the read methods return rows as ContentValues lists, either all rows or the
 * newest ones in id order. Once a database is obtained through BaseDao.dbManager, it is closed in
 * a finally block, so that open is paired with one close whether the work succeeds or fails.
 * Errors are logged under TAG and turned into a return value instead of being thrown.
 */
package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.log.Logger3;
import schema.ContactsSchema;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class EventLogStore extends BaseDao {
    public static final String TAG = "r";
    public static EventLogStore instance;
    public final int maxRecords = 1000;
    public final int trimBatch = 500;

    public EventLogStore() throws NullPointerException {
    }

    /**
     * Lazily creates one shared instance on the first call; later calls return the same object.
     */
    public static synchronized EventLogStore getInstance() {
        EventLogStore eventLogStore;
        synchronized (EventLogStore.class) {
            if (instance == null) {
                instance = new EventLogStore();
            }
            eventLogStore = instance;
        }
        return eventLogStore;
    }

    /**
     * Counts rows before inserting, so the trim runs only when more than 1000 rows already exist.
     * At 1000 rows the insert makes 1001 and nothing is trimmed; the next call deletes 500 rows
     * and then inserts, leaving 502.
     */
    @Deprecated
    public boolean insertLogInfo(String eventType, String eventDetail) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        // Without a database the method returns before the try, so the finally block with
        // endTransaction and closeDatabase is not reached.
        if (db == null) {
            return true;
        }
        try {
            try {
                db.beginTransaction();
                ContactsSchema table = ContactsSchema.TABLE_EVENT_LOGS;
                Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table.name(), null);
                int count = 0;
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
                // Drop the oldest entries once the table grows past the limit
                if (count > 1000) {
                    String sql = "DELETE FROM " + table.name() + " WHERE " + ContactsSchema.LogColumn._id.name() + " IN (SELECT " + ContactsSchema.LogColumn._id.name() + " FROM " + table.name() + " LIMIT 500)";
                    SQLiteStatement statement = db.compileStatement(sql);
                    statement.executeUpdateDelete();
                }
                ContentValues values = new ContentValues();
                long createTime = System.currentTimeMillis();
                values.put(ContactsSchema.LogColumn.EVENT_TYPE.name(), eventType);
                values.put(ContactsSchema.LogColumn.EVENT_DETAILS.name(), eventDetail);
                values.put(ContactsSchema.LogColumn.EVENT_TIME.name(), Long.valueOf(createTime));
                long result = db.insert(table.name(), null, values);
                // insert returns the new row id, or -1 on failure. Only a positive id commits;
                // otherwise endTransaction in the finally block rolls back the trim as well as the
                // insert.
                boolean isSuccess = result > 0;
                if (isSuccess) {
                    db.setTransactionSuccessful();
                }
                return isSuccess;
            } catch (Exception e) {
                Logger3.error(TAG, null, "insertLogInfo error", e);
                return false;
            }
        } finally {
            db.endTransaction();
            BaseDao.dbManager.closeDatabase();
        }
    }

    /**
     * Returns null both when no database is available and when the query fails, unlike
     * getLatestLogs, which returns an empty list in those cases.
     */
    @Deprecated
    public ArrayList<ContentValues> getAllEventLogs() {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db == null) {
            return null;
        }
        try {
            try {
                String sql = "SELECT * FROM " + ContactsSchema.TABLE_EVENT_LOGS.name();
                Cursor cursor = db.rawQuery(sql, null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getAllEventLogs", e);
                return null;
            }
        } finally {
            BaseDao.dbManager.closeDatabase();
        }
    }

    @androidx.annotation.NonNull
    public List<ContentValues> getLatestLogs(int maxSize) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db == null) {
            return new ArrayList<>();
        }
        try {
            try {
                String tableName = ContactsSchema.TABLE_EVENT_LOGS.name();
                ContactsSchema.LogColumn idColumn = ContactsSchema.LogColumn._id;
                String idName = idColumn.name();
                // The inner query takes the maxSize rows with the highest _id, and the outer query
                // puts them back in ascending order: with ids 1 to 10 and maxSize 3 the result is
                // rows 8, 9, 10. maxSize is written into the text rather than bound.
                String sql = "SELECT * FROM  (SELECT * FROM " + tableName + " ORDER BY " + idName + " DESC LIMIT " + maxSize + ") AS tmp ORDER BY " + idName + " ASC ";
                Cursor cursor = db.rawQuery(sql, null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getTheLatestLogs", e);
                return new ArrayList<>();
            }
        } finally {
            BaseDao.dbManager.closeDatabase();
        }
    }

    public boolean deleteAllRecords() {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db == null) {
            return false;
        }
        try {
            try {
                db.beginTransaction();
                String sql = "DELETE FROM " + ContactsSchema.TABLE_EVENT_LOGS.name();
                boolean isSuccess = true;
                SQLiteStatement statement = db.compileStatement(sql);
                // executeUpdateDelete returns the number of rows removed, so an already empty
                // table reports false, yet the transaction is still marked successful.
                if (statement.executeUpdateDelete() <= 0) {
                    isSuccess = false;
                }
                db.setTransactionSuccessful();
                return isSuccess;
            } catch (Exception e) {
                Logger3.error(TAG, null, "deleteAllRecords", e);
                return false;
            }
        } finally {
            db.endTransaction();
            BaseDao.dbManager.closeDatabase();
        }
    }
}
