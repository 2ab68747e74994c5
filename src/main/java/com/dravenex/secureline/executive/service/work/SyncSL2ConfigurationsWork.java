/*
 * Schedules a one-off WorkManager job under a fixed unique name. Once the device has a connected
 * network, the job syncs the configurations of all member accounts through SyncManager. The worker
 * gives up with failure when no user is logged in. cancelWork removes the pending or running job
 * by the same name.
 */
package com.dravenex.secureline.executive.service.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.log.Logger3;
import app.sync.SyncManager;
import com.dravenex.sl2.CTAppExtension;
import session.LogoutHelper;
import util.AppPreferences;

/**
 * Syncs the configurations of every member account once the network is connected. Started with
 * the other works when the app starts; KEEP leaves a run that is still waiting in place.
 */
public final class SyncSL2ConfigurationsWork {
    public static final SyncSL2ConfigurationsWork INSTANCE = new SyncSL2ConfigurationsWork();
    /**
     * The fully qualified class name serves as both the unique work name and the tag, so startWork
     * and cancelWork always refer to the same job.
     */
    public static final String workName = SyncSL2ConfigurationsWork.class.getName();
    public static final String logTag = SyncSL2ConfigurationsWork.class.getSimpleName();

    private SyncSL2ConfigurationsWork() {
    }

    public void startWork(@NonNull Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ConfigurationsWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(workName)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(workName, ExistingWorkPolicy.KEEP, request);
    }

    public void cancelWork(@NonNull Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(workName);
    }

    public static class ConfigurationsWorker extends Worker {

        public ConfigurationsWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
            super(appContext, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            LogoutHelper.ensureInitialized();
            if (!AppPreferences.isLoggedIn(CTAppExtension.getAppContext())) {
                Logger3.d(logTag, null, "Work: " + logTag + " IS NOT LOGGED IN");
                // Failure ends this run without a retry. Because KEEP only keeps work that is
                // still enqueued or running, a later startWork can enqueue a fresh run.
                return new Result.Failure();
            }
            // doWork runs on WorkManager's background executor, so this sync call may block here.
            SyncManager.getInstance().syncConfigurationsForAllMembers(logTag);
            return new Result.Success();
        }
    }
}
