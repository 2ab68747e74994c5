/*
 * Runs a contact sync for the first account holding the SL2O365 license, on a daily WorkManager
 * schedule that needs a network connection. schedule enqueues the unique job, and doWork gates
 * each run on authorization and login. runSync then picks the account and hands it to the sync
 * manager, while syncNow runs the same sync directly.
 */
package com.dravenex.secureline.executive.service.work

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import session.LogoutHelper
import app.config.LicenseEntity
import app.contacts.ContactDataFacade
import app.di2.AppBootstrap
import app.feature.Sl2Licenses
import app.log.Logger3
import app.sync.SyncManager
import com.dravenex.sl2.CTAppExtension
import java.util.concurrent.TimeUnit
import util.AppPreferences

class MidnightPeriodicWork(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val logTag = MidnightPeriodicWork::class.java.simpleName

    override fun doWork(): Result {

        Logger3.d(logTag, null, "Work: $logTag run")

        LogoutHelper.ensureInitialized()

        if (!AppBootstrap.authorized) {
            Logger3.d(logTag, null, "Work: $logTag IS NOT AUTHORIZED")
            return Result.failure()
        }

        if (!AppPreferences.isLoggedIn(CTAppExtension.getAppContext())) {
            Logger3.d(logTag, null, "Work: $logTag IS NOT LOGGED IN")
            // A logged-out user cancels the whole periodic job, so schedule has to run again
            // before any further scheduled runs happen.
            cancelWork()
            return Result.failure()
        }

        Logger3.d(logTag, null, "Work: $logTag perform")
        runSync()
        return Result.success()
    }

    // Syncs only the first member account that holds the SL2O365 license.
    @WorkerThread
    private fun runSync() {
        val validAccountId = ContactDataFacade.getInstance().getIds()
                .firstOrNull { accountId ->
                    Sl2Licenses.hasLicense(accountId, LicenseEntity.LicenseKey.SL2O365)
                }

        // When no account holds the license, nothing is synced and the run still reports success.
        validAccountId?.let {
            SyncManager.getInstance().doSyncExchangeContacts(it, false)
        }
    }

    /**
     * This runs on the calling thread and skips the authorization and login checks made in doWork.
     */
    @WorkerThread
    fun syncNow() {
        runSync()
    }

    companion object {

        /**
         * TimeUnit.DAYS.toMinutes(1) gives 1440, so runs repeat once per 24 hours counted from
         * enqueueing, with no flex window set.
         */
        private val REPEAT_INTERVAL_MINUTES = TimeUnit.DAYS.toMinutes(1)

        const val UNIQUE_WORK_NAME: String = "com.dravenex.secureline.executive.service.work.MidnightPeriodicWork"

        fun cancelWork(): Operation {
            return WorkManager.getInstance(CTAppExtension.getAppContext()).cancelUniqueWork(UNIQUE_WORK_NAME)
        }

        fun schedule() {
            val constrains = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val requestBuilder = PeriodicWorkRequest.Builder(
                    MidnightPeriodicWork::class.java,
                    REPEAT_INTERVAL_MINUTES, java.util.concurrent.TimeUnit.MINUTES)
                    .setConstraints(constrains)

            val workRequest = requestBuilder
                    .addTag(UNIQUE_WORK_NAME)
                    .build()

            // With UPDATE, calling schedule again replaces the existing job's definition instead
            // of adding a second job.
            WorkManager.getInstance(CTAppExtension.getAppContext()).enqueueUniquePeriodicWork(UNIQUE_WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, workRequest)
        }
    }
}
