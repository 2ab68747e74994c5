/*
 * Deletes old data once a day. doWork calls runClearing, which reads one start time and takes
 * every cutoff from it. It removes messages by each member's retention setting or by the default
 * period, then logs, then calls, then old backgrounds and shared cached files, and last hands a
 * CleanupTask to the background executor. schedule registers the worker as unique periodic work
 * every periodMillis, and cancelWork removes it by the same workName. clearOldBackgrounds and
 * clearOldCachedFiles catch their own exceptions and report false; an exception from any other
 * step ends runClearing, and doWork then returns Failure.
 */
package com.dravenex.secureline.executive.service.work;

import android.content.Context;
import android.util.Pair;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.backgrounds.BackgroundCache;
import app.cleanup.CleanupTask;
import app.cleanup.WorkTracker;
import app.config.ConfigKey;
import app.contacts.CallDataStore;
import app.contacts.CallLogRepository;
import app.contacts.ConversationGateway;
import app.contacts.MessageRepository;
import app.device.DeviceInfo;
import app.call2.ErrorLogger;
import executor.BackgroundExecutor;
import app.log.Logger3;
import app.logging.LogStore;
import app.model.MemberAccount;
import logging.ConfigLogger;
import app.retention.RetentionPeriods;
import app.ringtones.RingtoneCleaner;
import app.share.SharedFileCache;
import app.store.MemberCache;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ClearingPeriodicWork extends Worker {

    /**
     * Serves as both the unique work name and the tag, so schedule and cancelWork address the same
     * request.
     */
    public static final String workName = ClearingPeriodicWork.class.getName();
    public static final String logTag = ClearingPeriodicWork.class.getSimpleName();

    //how often this runs
    public static final long periodMillis = TimeUnit.DAYS.toMillis(1);
    //how long cached files live until deleted
    public static final long cacheMaxAgeMillis = TimeUnit.DAYS.toMillis(3);

    public ClearingPeriodicWork(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Exceptions from the ringtone scan are logged and swallowed, so the caller gets no sign of
     * failure.
     */
    public static void clearUnusedRingtones() {
        try {
            RingtoneCleaner.removeUnused();
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Error scanning/removing ringtones that are not in use. E="), logTag, null);
        }
    }

    /**
     * Returns what removeOlderThan reports for the default retention period, or false when it
     * throws; runClearing only logs this value.
     */
    public static boolean clearOldBackgrounds() {
        try {
            return BackgroundCache.getInstance().removeOlderThan(RetentionPeriods.defaultPeriod);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Error clearing bgs="), logTag, null);
        }

        return false;
    }

    public final boolean clearMessagesByDefaultRetention(long wipeStartTime) {
        // With start time T, the cutoff is T minus RetentionPeriods.defaultPeriod.
        // clearMessagesByRetentionPolicies also falls back to this method.
        long wipeEndTime = wipeStartTime - RetentionPeriods.defaultPeriod;
        return MessageRepository.getInstance().removeConversation(wipeEndTime);
    }

    public final boolean clearMessagesByRetentionPolicies(long wipeStartTime, ArrayList<MemberAccount> allMembers) {
        ArrayList<Long> memberIds = new ArrayList<>();
        for (MemberAccount acc : allMembers) {
            memberIds.add(acc.getMemberId());
        }

        // Tries settings in three tiers: MobileRetentionPolicy for these members, then
        // RetentionPolicy when that gives null or nothing, then the default period. Each pair
        // holds the member id and the retention days as text.
        List<Pair<Long, String>> retentionValues = CallDataStore.getInstance().getPairsByType(ConfigKey.MobileRetentionPolicy, memberIds);

        if (retentionValues == null || retentionValues.isEmpty()) {
            Logger3.warn(logTag, null, "Error getting mobile configurations for clearing messages by retention period. Using BO Retention period.");
            retentionValues = CallDataStore.getInstance().getPairsByType(ConfigKey.RetentionPolicy, memberIds);
        }

        // Reached only when both lookups gave null or an empty list.
        if (retentionValues == null || retentionValues.isEmpty()) {
            Logger3.warn(logTag, null, "Error getting configurations for clearing messages by retention period. CLEARING BY DEFAULT RETENTION PERIOD.");
            return clearMessagesByDefaultRetention(wipeStartTime);
        }

        for (Pair<Long, String> config : retentionValues) {
            Logger3.d(logTag, null, "Member ID=" + config.first + ". Retention Period(days)=" + config.second);
        }

        // Values are compared as raw strings, so a single entry counts as uniform, and "30" versus
        // "030" would take the per-member path even though both parse to 30.
        boolean sameRetentionPeriod = true;
        for (int i = 1; i < retentionValues.size(); i++) {
            String previous = retentionValues.get(i - 1).second;
            String next = retentionValues.get(i).second;
            if (!previous.equals(next)) {
                sameRetentionPeriod = false;
                break;
            }
        }

        // Mixed settings: each member gets its own cutoff. For example, 7 days gives start minus 7
        // * 86,400,000 = 604,800,000 ms. An entry whose days fail to parse is logged and left out,
        // so that member gets no range in deleteMessageRanges.
        if (!sameRetentionPeriod) {
            ArrayList<Pair<Long, Long>> mbrWipeRangeList = new ArrayList<>();
            for (Pair<Long, String> config : retentionValues) {
                try {
                    int days = Integer.parseInt(config.second);
                    long wipeEndTime = wipeStartTime - (days * 24 * 60 * 60 * 1000L);
                    mbrWipeRangeList.add(new Pair<>(config.first, wipeEndTime));
                } catch (NumberFormatException e) {
                    Logger3.warn(logTag, null, "Error parsing retention period. Process failed.");
                }
            }

            return MessageRepository.getInstance().deleteMessageRanges(mbrWipeRangeList);
        }

        //All retention values the same. Clear by the first retention value
        int days;
        // Uniform settings lead to one removeConversation call with the shared cutoff. If that
        // single value fails to parse, the default period is used instead.
        try {
            days = Integer.parseInt(retentionValues.get(0).second);
        } catch (NumberFormatException e) {
            Logger3.warn(logTag, null, "Error parsing retention period. CLEARING BY DEFAULT RETENTION PERIOD.");
            return clearMessagesByDefaultRetention(wipeStartTime);
        }
        long wipeEndTime = wipeStartTime - (days * 24 * 60 * 60 * 1000L);
        return MessageRepository.getInstance().removeConversation(wipeEndTime);
    }

    /**
     * The cutoff is the start time minus RetentionPeriods.callPeriod; the boolean returned is
     * whatever hasUnreadCalls reports for it.
     */
    public static boolean clearOldCalls(long clearingStartTime) {
        long wipeEndTime = clearingStartTime - RetentionPeriods.callPeriod;
        return CallLogRepository.getInstance().hasUnreadCalls(wipeEndTime);
    }

    // Clears logs older than the default retention period, or all logs when no start time is given.
    public static boolean clearOldLogs(@Nullable Long clearingStartTime) {
        boolean success;
        if (clearingStartTime != null) {
            long wipeEndTime = clearingStartTime - RetentionPeriods.defaultPeriod;
            success = LogStore.INSTANCE.clearBefore(wipeEndTime, LogStore.INSTANCE.currentLog());
        } else {
            success = LogStore.INSTANCE.clearAll(LogStore.INSTANCE.currentLog());
        }

        return success;
    }

    /**
     * Targets files older than cacheMaxAgeMillis, which is three days. Any exception is logged and
     * reported as false.
     */
    public static boolean clearOldCachedFiles() {
        try {
            return SharedFileCache.getInstance().removeOlderThan(cacheMaxAgeMillis);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Error removing old cached files (share). E="), logTag, null);
        }

        return false;
    }

    /**
     * The CleanupTask runs on the background executor, and runClearing does not wait for it to
     * finish.
     */
    public static void postCleanupEvent() {
        BackgroundExecutor.getInstance().execute(new CleanupTask(0));
    }

    /**
     * UPDATE changes an existing request of the same name instead of adding a second one, so
     * repeated calls leave one periodic request under workName.
     */
    public static void schedule() {
        PeriodicWorkRequest mPeriodicWorkRequest = new PeriodicWorkRequest.Builder(
                ClearingPeriodicWork.class, periodMillis, TimeUnit.MILLISECONDS)
                .addTag(workName)
                .build();

        Context context = CTAppExtension.getAppContext();
        // Registered under workName with UPDATE. cancelWork removes it by that same name.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(workName , ExistingPeriodicWorkPolicy.UPDATE, mPeriodicWorkRequest);
        Logger3.v(logTag, null, "Work: Clearing Periodic Work Scheduled");
    }

    public static void cancelWork() {
        Context context = CTAppExtension.getAppContext();
        WorkManager.getInstance(context).cancelUniqueWork(workName);
    }

    /**
     * The start time is read once so that every cutoff shares it. The method returns callsWiped,
     * which is true only if messages, logs and calls all reported true. The non-short-circuit &
     * still runs clearOldLogs and clearOldCalls after an earlier false. Backgrounds and cached
     * files are tried either way and only logged.
     */
    public final boolean runClearing() {
        WorkTracker.track(getApplicationContext() , logTag);

        long operationStart = System.currentTimeMillis();
        boolean callsWiped;
        boolean messagesDeleted;

        ArrayList<MemberAccount> activeMemberAccounts = MemberCache.getInstance().getMemberAccounts();
        // A null or empty member list means accounts are not loaded, so messages fall back to the
        // default period instead of per-member settings.
        if (activeMemberAccounts != null && !activeMemberAccounts.isEmpty()) {
            messagesDeleted = clearMessagesByRetentionPolicies(operationStart, activeMemberAccounts);
            Logger3.v(logTag, null, "Work: Clearing Periodic. Messages Removed by configuration retention period = " + messagesDeleted);
        } else {
            Logger3.d(logTag, null, "Work: Clearing Periodic. All member accounts are not fetched! Perform wipe by default retention period. override=false");
            messagesDeleted = clearMessagesByDefaultRetention(operationStart);
            Logger3.v(logTag, null, "Work: Clearing Periodic. Messages Removed BY DEFAULT RETENTION PERIOD = " + messagesDeleted);
        }
        // When messages were removed, the deleted conversations left empty are removed too; finding
        // none is no failure, so the flag stays as it is.
        if (messagesDeleted) {
            ConfigLogger.logResult("Work: Clearing Periodic. Empty Conversations Removed = ", ConversationGateway.getInstance().hasPendingChanges(), logTag, null);
        }

        boolean success = messagesDeleted & clearOldLogs(operationStart);
        ConfigLogger.logResult("Work: Clearing Periodic. Logs cleared = ", success, logTag, null);

        callsWiped = success & clearOldCalls(operationStart);
        Logger3.d(logTag, null, "Work: Clearing Periodic. Calls removed = " + callsWiped);

        boolean backgroundsCleared = clearOldBackgrounds();
        Logger3.d(logTag, null, "Work: Clearing Periodic. Bgs cleared = " + backgroundsCleared);

        boolean cachedFilesCleared = clearOldCachedFiles();
        Logger3.d(logTag, null, "Work: Clearing Periodic. Cached files cleared = " + cachedFilesCleared);

        postCleanupEvent();

        DeviceInfo.logDiskInfo(CTAppExtension.getAppContext(), logTag);
        return callsWiped;
    }

    @NonNull
    @Override
    public Result doWork() {
        // An exception from runClearing is logged and ends in Failure, the same as a false result.
        Logger3.d(logTag, null, "Work: Clearing Periodic Work Ran");
        boolean finished = false;

        try {
            finished = runClearing();
        } catch (Exception e) {
            Logger3.v(logTag, null, "Work: Clearing Periodic Work Ran. Exception=" + e.getMessage());
        }

        Logger3.v(logTag, null, "Work: Clearing Periodic Work Ran. Success=" + finished);
        if (finished) {
            return new Result.Success();
        } else {
            return new Result.Failure();
        }

    }
}
