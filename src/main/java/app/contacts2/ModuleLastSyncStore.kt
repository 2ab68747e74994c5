/*
 * Reads and writes one last-sync timestamp for each member and module name in
 * TABLE_MODULE_LAST_SYNC, using the dbManager inherited from BaseDao. Each method opens the
 * database and closes it in finally, so no open handle is shared between calls. Both write paths
 * update first and insert only when no row matched, all inside one transaction.
 */
package app.contacts2

import android.content.ContentValues
import app.log.Logger3

object ModuleLastSyncStore : BaseDao() {

    val TAG = ModuleLastSyncStore::class.java.simpleName

    /**
     * Returns null when the database can't be opened, the query throws, or no LAST_SYNC value
     * comes back; errors are logged, not thrown.
     */
    fun getLastSyncTime(memberId: Long, moduleName: String): Long? {
        val db = dbManager.openDatabase()
        if (db != null) {
            try {
                // memberId is spliced into the SQL as a number, while moduleName is passed as a
                // bind argument.
                val cursor = db.rawQuery("SELECT LAST_SYNC FROM TABLE_MODULE_LAST_SYNC WHERE MEMBER_ID=$memberId AND MODULE_NAME=?", arrayOf(moduleName))
                val cv = CursorMapper.toContentValues(cursor)
                if (cv != null && cv.containsKey("LAST_SYNC")) {
                    return cv.getAsLong("LAST_SYNC")
                }
            } catch (e: Exception) {
                Logger3.error(TAG, null, "getLastSyncTime", e)
            } finally {
                dbManager.closeDatabase()
            }
        }
        return null
    }

    fun markModuleSynced(memberId: Long, moduleName: String, lastSync: Long) {
        val db = dbManager.openDatabase()
        if (db != null) {
            try {
                db.beginTransaction()
                val cv = ContentValues()
                cv.put("LAST_SYNC", lastSync)
                // A count of zero means there is no row for this member and module yet, so the
                // same ContentValues gains the key columns and is inserted.
                val count = db.update("TABLE_MODULE_LAST_SYNC", cv, "MEMBER_ID=? AND MODULE_NAME=?", arrayOf(memberId.toString(), moduleName))
                if (count <= 0) {
                    cv.put("MEMBER_ID", memberId)
                    cv.put("MODULE_NAME", moduleName)
                    db.insert("TABLE_MODULE_LAST_SYNC", null, cv)
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                Logger3.error(TAG, null, "moduleSynced", e)
            } finally {
                // Ending without setTransactionSuccessful, as after an exception, rolls back the
                // update or insert.
                db.endTransaction()
                dbManager.closeDatabase()
            }
        }
    }

    /**
     * Runs the same upsert for every member and module pair in one transaction, so an exception on
     * any pair rolls back all of them; empty lists write nothing.
     */
    fun markModulesSyncedForMembers(memberIds: List<Long>, moduleNames: List<String>, lastSync: Long) {
        val db = dbManager.openDatabase()
        if (db != null) {
            try {
                db.beginTransaction()
                for (memberId in memberIds) {
                    for (moduleName in moduleNames) {
                        // A fresh ContentValues for each pair keeps key columns added for one
                        // insert out of the next update.
                        val cv = ContentValues()
                        cv.put("LAST_SYNC", lastSync)
                        val count = db.update("TABLE_MODULE_LAST_SYNC", cv, "MEMBER_ID=? AND MODULE_NAME=?", arrayOf(memberId.toString(), moduleName))
                        if (count <= 0) {
                            cv.put("MEMBER_ID", memberId)
                            cv.put("MODULE_NAME", moduleName)
                            db.insert("TABLE_MODULE_LAST_SYNC", null, cv)
                        }
                    }
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                Logger3.error(TAG, null, "modulesSyncedForMembers", e)
            } finally {
                db.endTransaction()
                dbManager.closeDatabase()
            }
        }
    }

}
