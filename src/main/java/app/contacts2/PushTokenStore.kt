/*
 * Persists push tokens keyed by device id in TABLE_PUSH_TOKEN. getContentValues maps a
 * PushTokenDetails to the three stored columns. The internal helpers insert, update or check for
 * rows on a database the caller has already opened, and the public methods open and close the
 * database around them. addOrUpdatePushToken runs the existence check and the chosen write in one
 * transaction.
 */
package app.contacts2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.chat.model.PushTokenDetails
import app.log.Logger3

object PushTokenStore : BaseDao() {
    val TAG = PushTokenStore::class.java.simpleName

    internal fun getContentValues(pushTokenDetails: PushTokenDetails): ContentValues {
        val cv = ContentValues()
        cv.put("DEVICE_ID", pushTokenDetails.deviceId)
        cv.put("PUSH_TOKEN", pushTokenDetails.pushToken)
        // isRegistered values of null or false are stored as 0, and true as 1.
        cv.put("IS_REGISTERED", if (pushTokenDetails.isRegistered == true) 1 else 0)
        return cv
    }

    internal fun insertPushToken(db: SQLiteDatabase, pushTokenDetails: PushTokenDetails): Boolean {
        try {
            val id = db.insert("TABLE_PUSH_TOKEN", null, getContentValues(pushTokenDetails))
            return id > 0
        } catch (e: Exception) {
            Logger3.error(TAG, null, "insert PushToken", e)
        }
        return false
    }

    internal fun updatePushToken(db: SQLiteDatabase, pushTokenDetails: PushTokenDetails): Boolean {
        try {
            // Matches on DEVICE_ID only, so every row for that device gets the same token and
            // flag; returns true when at least one row changed.
            val rows = db.update("TABLE_PUSH_TOKEN", getContentValues(pushTokenDetails), "DEVICE_ID=?", arrayOf(pushTokenDetails.deviceId.toString()))
            return rows > 0
        } catch (e: Exception) {
            Logger3.error(TAG, null, "update PushToken", e)
        }
        return false
    }

    /**
     * Counts the rows with this device id; a query error is logged and reads as no row.
     */
    private fun isPushTokenRowExists(db: SQLiteDatabase, deviceId: Long): Boolean {
        var c: Cursor? = null
        try {
            c = db.rawQuery("SELECT _id FROM TABLE_PUSH_TOKEN WHERE DEVICE_ID=?", arrayOf(deviceId.toString()))
            return c!!.count > 0
        } catch (e: Exception) {
            Logger3.error(TAG, null, "isExist", e)
        } finally {
            try {
                c?.close()
            } catch (e: Exception) {
                // a failing close is ignored
            }
        }
        return false
    }

    /**
     * Returns false both when no row exists and when the database can't be opened.
     */
    fun isPushTokenExists(deviceId: Long): Boolean {
        val db = dbManager.openDatabase()
        if (db != null) {
            try {
                return isPushTokenRowExists(db, deviceId)
            } catch (e: Exception) {
                Logger3.error(TAG, null, "isPushTokenDetailsExists", e)
            } finally {
                dbManager.closeDatabase()
            }
        }
        return false
    }

    fun addOrUpdatePushToken(pushTokenDetails: PushTokenDetails): Boolean {
        val db = dbManager.openDatabase()
        if (db != null) {
            try {
                db.beginTransaction()
                // Example: a device id with an existing row takes the update path; without one it
                // is inserted, and success reflects rows changed or a positive row id.
                val success = if (isPushTokenRowExists(db, pushTokenDetails.deviceId)) {
                    updatePushToken(db, pushTokenDetails)
                } else {
                    insertPushToken(db, pushTokenDetails)
                }
                db.setTransactionSuccessful()
                // The commit is marked even when the helper returned false, because helpers log
                // and swallow their own errors; the return value carries that outcome.
                return success
            } catch (e: Exception) {
                Logger3.error(TAG, null, "addOrUpdatePushToken", e)
            } finally {
                db.endTransaction()
                dbManager.closeDatabase()
            }
        }
        return false
    }

    /**
     * Returns true only when at least one row for the device was removed.
     */
    fun deletePushToken(deviceId: Long): Boolean {
        val db = dbManager.openDatabase()
        if (db != null) {
            try {
                val rows = db.delete("TABLE_PUSH_TOKEN", "DEVICE_ID=?", arrayOf(deviceId.toString()))
                return rows > 0
            } catch (e: Exception) {
                Logger3.error(TAG, null, "deletePushToken", e)
            } finally {
                dbManager.closeDatabase()
            }
        }
        return false
    }

    /**
     * Returns all columns of every stored token row, or an empty list when opening the database or
     * the query fails.
     */
    fun getPushTokens(): MutableList<ContentValues> {
        val db = dbManager.openDatabase()
        if (db != null) {
            try {
                val query = "SELECT * FROM TABLE_PUSH_TOKEN"
                val cursor = db.rawQuery(query, null)
                return CursorMapper.toContentValuesList(cursor)
            } catch (e: Exception) {
                Logger3.error(TAG, null, "getPushTokens", e)
            } finally {
                dbManager.closeDatabase()
            }
        }
        return mutableListOf()
    }


}
