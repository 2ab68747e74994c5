/*
 * Reads and writes per-member, per-module last-sync timestamps in ModuleLastSyncStore, keyed by
 * member id and the SyncType's name. Every store access happens only while the user is logged in.
 * A logged-out read gives null, and a logged-out write is skipped silently. The async read does
 * its work through HistoryRepository's background executor and hands the result back on the main
 * thread.
 */
package app.contacts

import com.dravenex.sl2.CTAppExtension
import app.contacts2.ModuleLastSyncStore
import util.AppPreferences

object ModuleLastSyncDao {

    /**
     * The callback runs on the main thread. It receives null when logged out or when the store
     * returns no time.
     */
    fun getLastSyncAsync(
        memberId: Long, moduleName: SyncType, callback: Callback<Long?>
    ) {
        HistoryRepository.getInstance().executeInBackground {
            val `val` = getLastSync(memberId, moduleName)
            HistoryRepository.getInstance().runOnMainThread { callback.deliver(`val`) }
        }
    }

    fun getLastSync(memberId: Long, moduleName: SyncType): Long? {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ModuleLastSyncStore.getLastSyncTime(memberId, moduleName.name)
        }
        return null
    }

    fun saveLastSync(memberId: Long, module: SyncType, lastSync: Long) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ModuleLastSyncStore.markModuleSynced(memberId, module.name, lastSync)
        }
    }

    /**
     * Stamps the current wall-clock time in milliseconds.
     */
    fun setLastSync(memberId: Long, module: SyncType) {
        saveLastSync(memberId, module, System.currentTimeMillis())
    }

    fun setLastSyncs(memberIds: List<Long>, modules: List<SyncType>, lastSync: Long) {
        // Empty lists return before the login check and make no store call.
        if (memberIds.isEmpty() || modules.isEmpty()) return
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            val modulesNames = modules.map { it.name }
            ModuleLastSyncStore.markModulesSyncedForMembers(
                memberIds, modulesNames, lastSync
            )
        }
    }

    /**
     * Member ids are fetched asynchronously, so the timestamps are written after this method
     * returns. Each member is saved separately and reads its own currentTimeMillis, so the stored
     * values can differ slightly.
     */
    fun markModuleSyncedForAllMembers(module: SyncType) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContactDataFacade.getInstance().fetchIdsAsync { memberIds ->
                if (!memberIds.isNullOrEmpty()) {
                    // A null id in the fetched list throws at the non-null assertion.
                    memberIds.forEach { memberId ->
                        saveLastSync(
                            memberId!!, module, System.currentTimeMillis()
                        )
                    }
                }
            }
        }
    }
}
