/*
 * Deletes and reads rows of the logs table through the shared database, opening it through
 * dbManager and closing it in finally. deleteLogs removes rows by optional level and category, and
 * getLatestLogs returns the newest rows in ascending id order. Errors are logged under TAG and
 * yield false or an empty list.
 */
package app.contacts2;

import static schema.ContactsSchema.TABLE_LOGS;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.chat.model.LogCategory;
import app.chat.model.LogLevel;
import app.log.Logger3;
import java.util.ArrayList;
import java.util.List;
import schema.ContactsSchema.LogColumn2;

/**
 * 日志数据库操作类
 */
@Deprecated
public class LogDao extends BaseDao {
    public static final String TAG = "f0";
    public static LogDao instance;
    public final int maxEntries = 10000;
    public final int trimThreshold = 6000;
    public final int batchSize = 500;

    public LogDao() {
    }

    public static synchronized LogDao getInstance() {
        if (instance == null) {
            instance = new LogDao();
        }
        return instance;
    }

    @Deprecated
    public boolean deleteLogs(@androidx.annotation.Nullable LogLevel level, @androidx.annotation.Nullable LogCategory category) {
        boolean success = false;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                // Filters use enum ordinals: level null and category null leaves the clause empty
                // and deletes every row; level alone gives " WHERE LEVEL=2"; both give " WHERE
                // LEVEL=2 AND SECTION=1". Reordering the enum constants changes which stored rows
                // match.
                String where = level == null ? "" : " WHERE " + LogColumn2.LEVEL.name() + "=" + level.ordinal();
                if (category != null) {
                    where += where.isEmpty() ? " WHERE " + LogColumn2.SECTION.name() + "=" + category.ordinal() :
                            " AND " + LogColumn2.SECTION.name() + "=" + category.ordinal();
                }
                String sql = "DELETE FROM " + TABLE_LOGS.name() + where;
                SQLiteStatement statement = db.compileStatement(sql);
                int effectRows = statement.executeUpdateDelete();
                // True only if at least one row was deleted, so deleting from an empty table
                // returns false.
                success = effectRows > 0;
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.error(TAG, null, "delete all log info error", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return success;
    }

    @androidx.annotation.NonNull
    public List<ContentValues> getLatestLogs(int count) {
        List<ContentValues> values = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // The inner query takes the newest count rows by descending _id and the outer
                // query puts them back in ascending order. Example: with ids 1 to 10 and count 3,
                // the result is 8, 9, 10.
                String sql = "SELECT * FROM "
                        + " (SELECT * FROM " + TABLE_LOGS.name()
                        + " ORDER BY " + LogColumn2._id.name()
                        + " DESC LIMIT " + count + ") "
                        + "AS tmp ORDER BY "
                        + LogColumn2._id.name() + " ASC ";
                Cursor cursor = db.rawQuery(sql, null);
                values = CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getTheLatestLogs", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return values;
    }
}
