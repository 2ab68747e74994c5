/*
 * Keeps one last-update timestamp per member and module name. getLastUpdateTime reads it.
 * updateLastUpdateTime stores it by updating the existing row and inserting one when none changed.
 * resetLastUpdateTimeForModule deletes a module's rows for every member, so the next read returns
 * null. Both writers do nothing while AppPreferences reports no logged-in user, and each method
 * opens and closes the connection through the inherited dbManager.
 */
package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.log.Logger3;
import com.dravenex.sl2.CTAppExtension;
import util.AppPreferences;
import schema.ContactsSchema.LC;

import static schema.ContactsSchema.TABLE_LAST_UPDATE;

public class LastUpdateDao extends BaseDao {

    public final static String TAG = "e0";
    public static LastUpdateDao instance;

    public LastUpdateDao() throws NullPointerException {
        super();
    }

    public static synchronized LastUpdateDao getInstance() {
        if (instance == null) {
            instance = new LastUpdateDao();
        }
        return instance;
    }

    /**
     * memberId is written into the SQL as a number while module is bound; returns null when no row
     * exists, the column is missing, or the database cannot be opened or queried.
     */
    @Nullable
    public Long getLastUpdateTime(long memberId, String module) {
        Long result = null;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT " + LC.LAST_UPDATE.name() +
                        " FROM " + TABLE_LAST_UPDATE.name() +
                        " WHERE " + LC.MEMBER_ID.name() + "=" + memberId +
                        " AND " + LC.MODULE_NAME.name() + "=?";
                Cursor c = db.rawQuery(sql, new String[]{module});
                ContentValues row = CursorMapper.toContentValues(c);
                if (row != null && row.containsKey(LC.LAST_UPDATE.name())) {
                    result = row.getAsLong(LC.LAST_UPDATE.name());
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getLastUpdateTime", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    public void resetLastUpdateTimeForModule(@NonNull String moduleName) {

        SQLiteDatabase db = dbManager.openDatabase();

        // The database is opened before the login check, so this early return must close it again.
        if(!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            if (db != null) dbManager.closeDatabase();
            return;
        }

        //Filter to select the where clause: MODULE_NAME
        String selection = LC.MODULE_NAME.name() + "=?";

        if (db != null) {
            try {
                db.beginTransaction();

                // The selection names only MODULE_NAME, so the rows of all members for this module
                // are removed.
                db.delete(TABLE_LAST_UPDATE.name(), selection, new String[]{String.valueOf(moduleName)});
                db.setTransactionSuccessful();

            } catch (Exception e) {
                Logger3.error(TAG, null, "resetLastUpdateTimeForAllMembers", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
    }

    public void updateLastUpdateTime(long memberId, String module, long lastUpdateTime) {
        SQLiteDatabase db = dbManager.openDatabase();

        // Same early exit as resetLastUpdateTimeForModule: nothing is written while logged out,
        // and the already opened database is closed.
        if(!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            if (db != null) dbManager.closeDatabase();
            return;
        }

        ContentValues values = new ContentValues();
        values.put(LC.LAST_UPDATE.name(), lastUpdateTime);

        //Filter to select the where clause: MEMBER_ID AND MODULE_NAME
        String selection = LC.MEMBER_ID.name() + "=? AND " + LC.MODULE_NAME.name() + "=?";

        if (db != null) {
            try {
                db.beginTransaction();

                // update returns the number of changed rows; only when it is zero are the key
                // columns added to values and a new row inserted, and the transaction keeps the
                // update and the insert together.
                if (db.update(TABLE_LAST_UPDATE.name(), values, selection, new String[]{String.valueOf(memberId), String.valueOf(module)}) <= 0) {
                    values.put(LC.MEMBER_ID.name(), memberId);
                    values.put(LC.MODULE_NAME.name(), module);
                    db.insert(TABLE_LAST_UPDATE.name(), null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateLastUpdateTime", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
    }
}
