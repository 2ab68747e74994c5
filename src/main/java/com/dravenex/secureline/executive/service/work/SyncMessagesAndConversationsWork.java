/*
 * Syncs conversations and member data in the background, and only with a network connection.
 * Scheduling goes through schedulePeriodic under one unique name, and the caller picks KEEP or
 * UPDATE. Each run first checks for a pending logout. It then fails when the app is not
 * bootstrapped, cancels itself when no user is logged in, and asks to be retried while calls are
 * live. Otherwise it refreshes conversations and syncs eligible members.
 */
package com.dravenex.secureline.executive.service.work;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.device.DeviceInfo;
import conversations.ConversationsRefreshBus;
import app.log.Logger3;
import session.LogoutHelper;
import app.di2.AppBootstrap;
import app.sync.SyncManager;
import app.call2.ErrorLogger;
import app.voip.VoiceCall;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import util.AppPreferences;

public class SyncMessagesAndConversationsWork extends Worker {
    public static final String logTag = SyncMessagesAndConversationsWork.class.getSimpleName();
    public static final String workName = SyncMessagesAndConversationsWork.class.getName();
    /**
     * A byte holds at most 127, so an interval longer than 127 minutes needs a wider type.
     */
    public static final byte repeatIntervalMinutes = 90;

    public SyncMessagesAndConversationsWork(
            @NonNull Context appContext,
            @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Uses KEEP for callers that should leave an existing schedule alone. scheduleUpdate
     * passes UPDATE instead.
     */
    public static void scheduleKeep() {
        schedulePeriodic(ExistingPeriodicWorkPolicy.KEEP);
    }

    public static void scheduleUpdate() {
        schedulePeriodic(ExistingPeriodicWorkPolicy.UPDATE);
    }

    public static void schedulePeriodic(@NonNull ExistingPeriodicWorkPolicy existingWorkPolicy) {
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        // The sync repeats every 90 minutes with a 45-minute flex window, and only under the
        // CONNECTED constraint.
        PeriodicWorkRequest mPeriodicWorkRequest = new PeriodicWorkRequest.Builder(
                SyncMessagesAndConversationsWork.class,
                repeatIntervalMinutes, TimeUnit.MINUTES,
                45, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag(workName)
                .build();

        Context context = CTAppExtension.getAppContext();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(workName , existingWorkPolicy, mPeriodicWorkRequest);
        Logger3.d(logTag, null, "Work: Sync Messages: startPeriodic. Name=" + workName);
    }

    public static void cancelSyncWork() {
        Context context = CTAppExtension.getAppContext();
        WorkManager.getInstance(context).cancelUniqueWork(workName);
        Logger3.d(logTag , null, "Work: Sync Messages: CANCEL");
    }

    /**
     * Refreshes conversations through the bus, then syncs eligible members; doWork calls it only
     * after all checks pass.
     */
    public final void clearSyncState() {
        ConversationsRefreshBus.getInstance().refresh();
        SyncManager.getInstance().syncEligibleMembers(logTag);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Runs before the readiness and login checks, on every run whatever their outcome.
        LogoutHelper.checkPendingLogout();
        // When the app is not bootstrapped, this run fails but the schedule stays, unlike the
        // logged-out case below, which cancels future runs.
        if (!AppBootstrap.isReady()) {
            return new Result.Failure();
        }

        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            cancelSyncWork();
            return new Result.Failure();
        }

        // Live calls return Retry, so the sync is tried again later. If checking the calls throws,
        // the error is logged and the sync goes ahead anyway.
        try {
            boolean activeCalls = !VoiceCall.getLiveCalls().isEmpty();
            if (activeCalls) {
                Logger3.d(logTag, null, "Work: retry later work request, because there are active calls.");
                return new Result.Retry();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Work: Error checking on active calls: "), logTag, null);
        }

        Logger3.d(logTag, null, "Work: Sync Messages work run");
        clearSyncState();
        Logger3.d(logTag, null, "Work: Sync Messages work finished successfully");
        DeviceInfo.logDiskInfo(CTAppExtension.instance, logTag);
        return new Result.Success();
    }
}
