/*
 * Service that runs one Exchange contact sync at a time on a background thread. It fetches
 * contacts page by page and saves each page through ExchangeContactDao, stopping when no next page
 * is returned or when a page reports an error. The shared syncInProgress LiveData blocks
 * overlapping starts and lets observers follow the sync. The service stops itself when the thread
 * ends.
 */
package com.dravenex.secureline.executive.service.sync.exchange

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import adapters.ExchangeDataSourceProvider
import androidx.lifecycle.MutableLiveData
import app.contacts.ExchangeContactDao
import app.log.Logger3
import msgraph.MSGraphContactsRequest

/**
 * Copies the signed-in account's Exchange contacts, page by page, into the local Exchange
 * contact tables, then stops.
 */
class ExchangeSyncService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    @Volatile
    private var latestStartId = 0

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Recorded before the in-progress check, so the finishing thread calls stopSelf with the
        // newest start id, which Android requires for the stop to take effect.
        latestStartId = startId
        if (syncInProgress.value == true) return START_NOT_STICKY
        syncInProgress.value = true
        Thread {
            try {
                syncContacts()
            } catch (e: Exception) {
                Logger3.error(TAG, null, "Exchange contacts sync failed: ${e.message}")
            } finally {
                syncInProgress.postValue(false)
                stopSelf(latestStartId)
            }
        }.start()
        return START_NOT_STICKY
    }

    private fun syncContacts() {
        val dataSource = ExchangeDataSourceProvider.getDataSource() ?: return
        if (!dataSource.isAuthorized()) return
        val request = MSGraphContactsRequest(fullContactData = true)
        // Null requests the first page. The loop ends when a reply carries no next-page value.
        var nextPage: Any? = null
        do {
            val response = dataSource.fetchContacts(request, nextPage)
            response.msGraphException?.let {
                Logger3.error(TAG, null, "Exchange contacts page failed: ${it.message}")
                // A failed page ends the whole sync, but pages already saved stay stored.
                return
            }
            ExchangeContactDao.saveContacts(response.contacts)
            nextPage = response.nextPage
        } while (nextPage != null)
    }

    companion object {
        const val TAG = "ExchangeSyncService"
        const val EXTRA_FORCE_SYNC = "force_sync_if_no_changes"

        @JvmField
        val syncInProgress = MutableLiveData(false)

        @JvmStatic
        fun start(context: Context, forceSyncIfNoChanges: Boolean) {
            context.startService(Intent(context, ExchangeSyncService::class.java)
                .putExtra(EXTRA_FORCE_SYNC, forceSyncIfNoChanges))
        }

        /** Removes every stored Exchange contact and folder. */
        @JvmStatic
        fun deleteExchangeData(context: Context) {
            ExchangeContactDao.deleteAllContacts()
            ExchangeContactDao.clearFolders()
        }
    }
}
