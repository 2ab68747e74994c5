/*
 * Reads and writes rows of the licenses table, keyed by member id plus app, and of the
 * configuration table, keyed by member id plus property. Public methods take the shared connection
 * from dbManager.openDatabase, do their work through the final helpers that take an already-open
 * SQLiteDatabase, and call closeDatabase in finally, so each open is paired with one close.
 * syncLicense and addOrUpdateConfigurationValues wrap their helper calls in one transaction. Most
 * methods catch and log exceptions and return false, null or an empty list;
 * updateConfigurationValue and insertConfigurationValue let exceptions reach the caller's catch.
 */
package app.contacts2;

import static schema.ContactsSchema.TABLE_CONFIGURATION;
import static schema.ContactsSchema.TABLE_LICENSES;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import app.config.LicenseEntity;
import app.log.Logger3;
import java.util.ArrayList;
import java.util.List;
import schema.ContactsSchema.ConfigurationColumn;
import schema.ContactsSchema.LicenseColumn;

/**
 * <p>{@link LicenseEntity}数据库操作类。</p>
 * <p>如果要支持多用户，增删改查方法必须指定成员标识。</p>
 */
public class LicenseConfigDao extends BaseDao {
    /**
     * Tag passed to every Logger3.error call in this class.
     */
    public static final String TAG = "e";
    public static LicenseConfigDao instance;

    public LicenseConfigDao() {
    }

    /**
     * Creates the instance lazily; the method is synchronized, so concurrent first calls still
     * create only one.
     */
    public static synchronized LicenseConfigDao getInstance() {
        if (instance == null) {
            instance = new LicenseConfigDao();
        }
        return instance;
    }

    /**
     * add, update or (when license is null) delete the license of an App
     */
    public boolean syncLicense(long memberId, @androidx.annotation.NonNull LicenseEntity.LicenseKey key,
                               @androidx.annotation.Nullable LicenseEntity license) {
        // A null database makes the method return false without starting a transaction.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                if (license == null) { // delete
                    // deleteLicense opens and closes the database again; because openDatabase
                    // returns the same object while refCount is above zero, it runs on this
                    // connection inside this transaction (refCount goes 1 to 2 and back to 1, so
                    // nothing is closed early).
                    deleteLicense(memberId, key);
                } else {
                    // The branch is chosen by the key and memberId parameters, but updateLicense
                    // matches rows by the license's own key.app and memberId.
                    if (isExistInDb(db, memberId, key)) { // update
                        updateLicense(db, license);
                    } else { // add
                        addLicense(db, license);
                    }
                }
                // The booleans from the helpers are not checked here, so the method returns true
                // unless an exception reaches the catch.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.error(TAG, null, "syncLicense", e);
                // The finally block still runs after this return: the transaction ends without the
                // success flag, so it rolls back, and the database is released.
                return false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
            return true;
        }
        return false;
    }

    public boolean addOrUpdateConfigurationValues(long memberId, List<Pair<String, Object>> keyValues) {
        // Starts true, so an empty list commits an empty transaction and returns true, and a null
        // database also returns true.
        boolean success = true;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                boolean result;
                for (Pair<String, Object> keyValue : keyValues) {
                    // For each pair the existence check decides between update and insert, so a
                    // property already stored for this member is overwritten rather than
                    // duplicated.
                    if (isConfigurationExists(db, memberId, keyValue.first)) {
                        result = updateConfigurationValue(db, memberId, keyValue.first, keyValue.second);
                    } else {
                        result = insertConfigurationValue(db, memberId, keyValue.first, keyValue.second);
                    }
                    // The loop does not stop on a failure: every pair is still written, but a
                    // single false keeps the commit from happening. Example: with three pairs
                    // where the second insert returns -1, success becomes false and endTransaction
                    // rolls back all three.
                    success = success && result;
                }
                if (success) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "addOrUpdateConfigurationValues", e);
                // A null pair value makes toString throw in the helpers; the exception lands here,
                // the transaction rolls back and false is returned.
                return false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return success;
    }

    public final boolean isConfigurationExists(SQLiteDatabase db, long memberId, @androidx.annotation.NonNull String key) {
        Cursor cursor = null;
        boolean exists = false;
        try {
            if (db != null) {
                // memberId is concatenated into the SQL as a number, while the property key is
                // bound as the single ? argument.
                String sql = "SELECT * FROM "
                        + TABLE_CONFIGURATION.name()
                        + " WHERE "
                        + ConfigurationColumn.CURRENT_MEMBER_ID.name()
                        + "="
                        + memberId
                        + " AND "
                        + ConfigurationColumn.PROPERTY.name()
                        + "=?";
                cursor = db.rawQuery(sql, new String[]{key});
                // Any matching row counts; failures are logged and reported as false, the same as
                // no match.
                exists = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            Logger3.error(TAG, null, "isConfigurationExists", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    @androidx.annotation.Nullable
    public Pair<Long, String> getConfiguration(String property, long memberId) {
        // Stays null when there is no matching row or when the lookup fails, so callers cannot
        // tell the two apart.
        Pair<Long, String> result = null;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ContentValues values = getConfigurationValues(db, property, memberId);
                if (values != null) {
                    // The returned pair is the requested memberId with the VALUE column read as a
                    // String.
                    result = new Pair<>(memberId, values.getAsString(ConfigurationColumn.VALUE.name()));
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getConfiguration", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    @androidx.annotation.NonNull
    public List<Pair<Long, String>> getConfigurations(String property, List<Long> memberIds) {
        List<Pair<Long, String>> result = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // All members are read on one open connection, one query each.
                for (Long memberId : memberIds) {
                    ContentValues values = getConfigurationValues(db, property, memberId);
                    // Members without a row are skipped, so the result can be shorter than
                    // memberIds. An exception, including unboxing a null element, ends the loop
                    // and keeps the pairs already collected.
                    if (values != null) {
                        result.add(new Pair<>(memberId, values.getAsString(ConfigurationColumn.VALUE.name())));
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getConfigurations", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    public boolean isExist2(long memberId, @androidx.annotation.NonNull LicenseEntity.LicenseKey key) {
        boolean exists = false;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // isExistInDb logs and swallows its own errors, so false means either no row or a
                // failed query.
                exists = isExistInDb(db, memberId, key);
            } catch (Exception e) {
                Logger3.error(TAG, null, "isExist", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return exists;
    }

    public boolean deleteLicense(long memberId, @androidx.annotation.NonNull LicenseEntity.LicenseKey key) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // The finally block still closes the database after this return; true only when at
                // least one row was deleted.
                return deleteLicenseRow(db, memberId, key);
            } catch (Exception e) {
                Logger3.error(TAG, null, "delete", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    @androidx.annotation.Nullable
    public ContentValues getLicense(long memberId, @androidx.annotation.NonNull LicenseEntity.LicenseKey key) {
        ContentValues values = null;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // Builds SELECT * FROM licenses filtered by member id and app; the query text is
                // read from the builder's sql field and rawQuery gets no bind arguments.
                SqlQueryBuilder queryBuilder = new SqlQueryBuilder();
                queryBuilder.select();
                queryBuilder.allColumns();
                queryBuilder.from();
                queryBuilder.appendColumn(TABLE_LICENSES);
                queryBuilder.where();
                queryBuilder.equalsNumber(LicenseColumn.CURRENT_MEMBER_ID, memberId);
                queryBuilder.and();
                queryBuilder.equalsNumber(LicenseColumn.APP, key.app);
                Cursor cursor = db.rawQuery(queryBuilder.sql.toString(), null);
                values = CursorMapper.toContentValues(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getLicense", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return values;
    }

    @androidx.annotation.NonNull
    public List<ContentValues> getLicenses(@androidx.annotation.Nullable Long memberId) {
        List<ContentValues> licenses = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                SqlQueryBuilder builder = new SqlQueryBuilder();
                builder.select();
                builder.allColumns();
                builder.from();
                builder.appendColumn(TABLE_LICENSES);
                // A null memberId adds no WHERE clause, so licenses of all members are returned.
                if (memberId != null) {
                    builder.where();
                    builder.equalsNumber(LicenseColumn.CURRENT_MEMBER_ID, memberId);
                }
                Cursor cursor = db.rawQuery(builder.sql.toString(), null);
                // On an exception the list keeps its initial empty value.
                licenses = CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getLicenses", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return licenses;
    }

    @androidx.annotation.Nullable
    public final ContentValues getConfigurationValues(SQLiteDatabase db, String key, long memberId) {
        // Uses the caller's open database and never closes it; returns null for a null db or a
        // failed query.
        ContentValues values = null;
        if (db != null) {
            try {
                String sql = "SELECT "
                        + ConfigurationColumn.PROPERTY.name()
                        + ","
                        + ConfigurationColumn.VALUE.name()
                        + ","
                        + ConfigurationColumn.CURRENT_MEMBER_ID.name()
                        + " FROM "
                        + TABLE_CONFIGURATION.name()
                        + " WHERE "
                        + ConfigurationColumn.CURRENT_MEMBER_ID.name()
                        + " = "
                        + memberId
                        + " AND "
                        + ConfigurationColumn.PROPERTY.name()
                        + " = ?";
                // memberId is concatenated into the SQL, and the property key is bound as the ?
                // argument.
                Cursor cursor = db.rawQuery(sql, new String[]{key});
                values = CursorMapper.toContentValues(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getConfiguration", e);
            }
        }
        return values;
    }

    public final boolean deleteLicenseRow(@androidx.annotation.NonNull SQLiteDatabase db, long memberId,
                                          @androidx.annotation.NonNull LicenseEntity.LicenseKey key) {
        boolean success = false;
        try {
            String where = LicenseColumn.APP.name()
                    + "=? AND "
                    + LicenseColumn.CURRENT_MEMBER_ID.name()
                    + "=?";
            // Both values are passed as bound String arguments, in the same order as the
            // placeholders: app first, then member id.
            String[] whereArgs = new String[]{
                    String.valueOf(key.app),
                    String.valueOf(memberId)
            };
            success = db.delete(TABLE_LICENSES.name(), where, whereArgs) > 0;
        } catch (Exception e) {
            Logger3.error(TAG, null, "delete License", e);
        }
        return success;
    }

    public final boolean addLicense(@androidx.annotation.NonNull SQLiteDatabase db, @androidx.annotation.NonNull LicenseEntity license) {
        boolean success = false;
        try {
            // SQLiteDatabase.insert returns -1 on failure, so a positive row id means the row was
            // added.
            long rowId = db.insert(TABLE_LICENSES.name(), null, license.toContentValues());
            success = rowId > 0;
        } catch (Exception e) {
            Logger3.error(TAG, null, "add License", e);
        }
        return success;
    }

    public final boolean updateLicense(@androidx.annotation.NonNull SQLiteDatabase db, @androidx.annotation.NonNull LicenseEntity license) {
        boolean success = false;
        try {
            // Matches on the license's own key.app and memberId, not on separate parameters, and
            // overwrites every column in toContentValues.
            String where = LicenseColumn.APP.name()
                    + "=? AND "
                    + LicenseColumn.CURRENT_MEMBER_ID.name()
                    + "=?";
            String[] whereArgs = new String[]{
                    String.valueOf(license.key.app),
                    String.valueOf(license.memberId)
            };
            success = db.update(TABLE_LICENSES.name(), license.toContentValues(), where, whereArgs) > 0;
        } catch (Exception e) {
            Logger3.error(TAG, null, "update License", e);
        }
        return success;
    }

    public final boolean isExistInDb(@androidx.annotation.NonNull SQLiteDatabase db, long memberId,
                                     @androidx.annotation.NonNull LicenseEntity.LicenseKey key) {
        Cursor cursor = null;
        boolean exists = false;
        try {
            SqlQueryBuilder builder = new SqlQueryBuilder();
            builder.select();
            // Selects only _id, because the caller needs only the row count.
            builder.appendName(LicenseColumn._id);
            builder.from();
            builder.appendColumn(TABLE_LICENSES);
            builder.where();
            builder.equalsNumber(LicenseColumn.APP, key.app);
            builder.and();
            builder.equalsNumber(LicenseColumn.CURRENT_MEMBER_ID, memberId);
            cursor = db.rawQuery(builder.sql.toString(), null);
            exists = cursor.getCount() > 0;
        } catch (Exception e) {
            Logger3.error(TAG, null, "isExist(db)", e);
        } finally {
            // The cursor is closed in finally whether or not the query or the count throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    public final boolean updateConfigurationValue(SQLiteDatabase db, long memberId, @androidx.annotation.NonNull String key,
                                                  @androidx.annotation.NonNull Object value) {
        boolean success = false;
        ContentValues values = new ContentValues();
        // The value is stored as its toString text, so Integer 5 is saved as "5" and Boolean true
        // as "true"; a null value throws here.
        values.put(ConfigurationColumn.VALUE.name(), value.toString());

        String where = ConfigurationColumn.CURRENT_MEMBER_ID.name()
                + "=? AND "
                + ConfigurationColumn.PROPERTY.name()
                + "=?";

        String[] args = {String.valueOf(memberId), key};
        // Not wrapped in try/catch, so SQL errors reach the caller; zero affected rows gives
        // false.
        int affectedRows = db.update(TABLE_CONFIGURATION.name(), values, where, args);

        success = affectedRows > 0;
        return success;
    }

    public final boolean insertConfigurationValue(SQLiteDatabase db, long memberId, @androidx.annotation.NonNull String key,
                                                  @androidx.annotation.NonNull Object value) {
        boolean success = false;
        ContentValues values = new ContentValues();
        // memberId is stored as a Long and the property and value as Strings; an insert failure
        // gives -1 and therefore false.
        values.put(ConfigurationColumn.CURRENT_MEMBER_ID.name(), memberId);
        values.put(ConfigurationColumn.PROPERTY.name(), key);
        values.put(ConfigurationColumn.VALUE.name(), value.toString());
        long rowId = db.insert(TABLE_CONFIGURATION.name(), null, values);
        success = rowId > 0;
        return success;
    }
}
