/*
 * Keeps launcher shortcuts for recent conversations current through a unique periodic WorkManager
 * job on Android R and later. Callers enqueue it with enqueueKeep or enqueueUpdate, which share
 * enqueueWork and can also refresh the shortcuts at once on a background executor. Each scheduled
 * run checks authorization and login before calling updateShortcuts, and it cancels its own
 * schedule when the user is logged out.
 */
package com.dravenex.secureline.executive.service.work

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import session.LogoutHelper
import executor.BackgroundExecutor
import app.background.BackgroundTask
import app.contacts.ConversationGateway
import app.di2.AppBootstrap
import app.log.Logger3
import app.notifications.ShortcutPublisher
import androidx.core.content.pm.ShortcutManagerCompat
import com.dravenex.sl2.CTAppExtension
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import util.AppPreferences

@RequiresApi(Build.VERSION_CODES.R)
class ConversationShortcutsUpdateWork(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val logTag = ConversationShortcutsUpdateWork::class.java.simpleName

    /**
     * A failed authorization check fails only this run and leaves the schedule in place. A missing
     * login also cancels the unique job, so it stops recurring.
     */
    override fun doWork(): Result {

        Logger3.d(logTag, null, "Work: $logTag run")

        LogoutHelper.ensureInitialized()

        if (!AppBootstrap.authorized) {
            Logger3.d(logTag, null, "Work: $logTag IS NOT AUTHORIZED")
            return Result.failure()
        }

        if (!AppPreferences.isLoggedIn(CTAppExtension.getAppContext())) {
            Logger3.d(logTag, null, "Work: $logTag IS NOT LOGGED IN")
            cancelWork()
            return Result.failure()
        }

        Logger3.d(logTag, null, "Work: $logTag perform")
        updateShortcuts()

        return Result.success()
    }

    companion object {

        private const val REPEAT_INTERVAL_MINUTES = 240

        private const val UNIQUE_WORK_NAME: String = "ConversationShortcutsUpdateWork"

        @JvmStatic
        fun cancelWork(): Operation {
            return WorkManager.getInstance(CTAppExtension.getAppContext()).cancelUniqueWork(UNIQUE_WORK_NAME)
        }

        @JvmStatic
        @RequiresApi(Build.VERSION_CODES.R)
        fun enqueueKeep(performNow : Boolean = true) {
            enqueueWork(ExistingPeriodicWorkPolicy.KEEP, performNow)
        }

        @JvmStatic
        @RequiresApi(Build.VERSION_CODES.R)
        fun enqueueUpdate(performNow : Boolean = true) {
            enqueueWork(ExistingPeriodicWorkPolicy.UPDATE, performNow)
        }

        private fun enqueueWork(policy: ExistingPeriodicWorkPolicy, performNow : Boolean) {
            // Runs repeat every 240 minutes with a flex window of 240 / 2 = 120 minutes, so each
            // run may fall in the last two hours of a four-hour period. The empty constraints add
            // no network or charging requirement.
            val requestBuilder = PeriodicWorkRequest.Builder(
                ConversationShortcutsUpdateWork::class.java,
                REPEAT_INTERVAL_MINUTES.toLong(), TimeUnit.MINUTES,
                REPEAT_INTERVAL_MINUTES / 2.toLong(), TimeUnit.MINUTES)
                .setConstraints(Constraints.Builder().build())

            val workRequest = requestBuilder
                .addTag(UNIQUE_WORK_NAME)
                .build()

            WorkManager.getInstance(CTAppExtension.getAppContext()).enqueueUniquePeriodicWork(UNIQUE_WORK_NAME, policy, workRequest)

            // This immediate refresh skips the authorization and login checks that doWork
            // performs.
            if (performNow) {
                BackgroundExecutor.getInstance().execute(BackgroundTask {
                    updateShortcuts()
                })
            }
        }

        @WorkerThread
        private fun updateShortcuts() {
            // The platform's per-activity shortcut limit is passed as the number of conversations
            // requested.
            val conversations = ConversationGateway.getInstance().getLastConversationsForShortcuts(
                ShortcutManagerCompat.getMaxShortcutCountPerActivity(
                    CTAppExtension.getAppContext()
                )
            )
            // The returned list is reversed in place before publishing. An empty result makes no
            // publish call.
            conversations.reverse()
            if (!conversations.isEmpty()) {
                ShortcutPublisher.publish(conversations)
            }
        }
    }
}
