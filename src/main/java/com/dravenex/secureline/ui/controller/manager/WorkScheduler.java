/*
 * Static helpers around WorkManager and the app's own work classes.
 * rescheduleClearingWorkIfMissing and logActiveWorks wait on WorkManager query futures, so they
 * block their calling thread. runSelectedWork schedules works chosen from WorkType, and
 * cancelAllWorks cancels every work class it knows. Shortcut work in both methods is guarded by
 * the same condition: the device is not wrapped and shortcutsEnabled is set. Launcher calls
 * postBackgroundTask and runSelectedWork when routing to the main screen.
 */
package com.dravenex.secureline.ui.controller.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import app.log.Logger3;
import app.call2.ErrorLogger;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.dravenex.secureline.executive.service.work.ClearingPeriodicWork;
import com.dravenex.secureline.executive.service.work.ConversationShortcutsUpdateWork;
import com.dravenex.secureline.executive.service.work.MidnightPeriodicWork;
import com.dravenex.secureline.executive.service.work.RunAtMidnightWork;
import com.dravenex.secureline.executive.service.work.SyncMessagesAndConversationsWork;
import com.dravenex.secureline.executive.service.work.SyncSL2ConfigurationsWork;
import com.dravenex.sl2.CTAppExtension;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import executor.BackgroundExecutor;

import pe.ActiveWorkLogger;
import app.di2.ExtensionStarter;
import pe.OtherWorkLogger;

import com.google.common.util.concurrent.ListenableFuture;

import util.DeviceManagement;
import util.FeatureFlags2;

/**
 * Schedules, cancels and logs the app's background works.
 */
public class WorkScheduler {

    /**
     * Checks work states and rescheduling needed works
     */
    public static void rescheduleClearingWorkIfMissing() {
        // If any of these three unique works exists in a BLOCKED, ENQUEUED or RUNNING state, no
        // new work is scheduled.
        List<String> workNames = Arrays.asList(ClearingPeriodicWork.workName,
                RunAtMidnightWork.workName,
                MidnightPeriodicWork.UNIQUE_WORK_NAME);

        // A work matches only when both its unique name and its state are in the given lists.
        WorkQuery workQuery = WorkQuery.Builder.fromUniqueWorkNames(workNames)
                .addStates(Arrays.asList(WorkInfo.State.BLOCKED, WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING))
                .build();

        Context appContext = CTAppExtension.getAppContext();
        WorkManager workManager = WorkManager.getInstance(appContext);
        ListenableFuture<List<WorkInfo>> future = workManager.getWorkInfos(workQuery);

        try {
            // get() blocks the calling thread until the query result arrives.
            List<WorkInfo> workInfos = future.get();
            Logger3.debug(WorkScheduler.class.getSimpleName(), null, "Received list of scheduled clearing works");

            // Scheduling happens only for an empty list; a null result is skipped as well.
            // Example: one ENQUEUED MidnightPeriodicWork gives a list of size 1, so nothing is
            // scheduled.
            if(workInfos != null && workInfos.isEmpty()) {
                Logger3.debug(WorkScheduler.class.getSimpleName(), null, "There are no scheduled works. Scheduling new one.");
                RunAtMidnightWork.scheduleWork();
            }

        } catch (ExecutionException e) {
            // A failed query is only logged, and no work is scheduled in that case.
            Logger3.debug(WorkScheduler.class.getSimpleName(), null, "Getting works exception: " + e.getMessage());
        } catch (InterruptedException e) {
            Logger3.debug(WorkScheduler.class.getSimpleName(), null, "Getting works exception: " + e.getMessage());
        }
    }

    /**
     * Cancels all works immediately.
     */
    public static void cancelAllWorks(@NonNull final Context context) {
        ClearingPeriodicWork.cancelWork();
        RunAtMidnightWork.cancelWork();
        SyncMessagesAndConversationsWork.cancelSyncWork();
        SyncSL2ConfigurationsWork.INSTANCE.cancelWork(context);
        MidnightPeriodicWork.Companion.cancelWork();
        // This mirrors the guard in runSelectedWork, so shortcut work is cancelled only under the
        // condition that lets it be enqueued.
        if (!DeviceManagement.isWrapped() && FeatureFlags2.shortcutsEnabled) {
            ConversationShortcutsUpdateWork.cancelWork();
        }
        Logger3.debug(WorkScheduler.class.getSimpleName(), null, "Works. Cancelled all.");
    }

    public static void logWorkState(final String tag, final WorkInfo info) {
        // info must be non-null, because its getState is called.
        final String msg = "Work:" + info + ".State="+ info.getState();
        Logger3.debug(tag, null, msg);
    }

    public static void logWorkStateChange(String tag, WorkInfo workInfo) {
        String msg = "Work:" + workInfo + ".State="+ workInfo.getState();
        Logger3.debug(tag, null, msg);
    }

    public static void postBackgroundTask() {
        // Each call posts a new ExtensionStarter to BackgroundExecutor instead of running it on
        // the caller's thread.
        BackgroundExecutor.getInstance().post(new ExtensionStarter(0));
    }

    /**
     * Schedules the selected works.
     */
    public static void runSelectedWork(@NonNull final Context context, @NonNull final WorkType[] workTypes) {
        // The array is wrapped only to test membership. Repeated entries have no extra effect, an
        // empty array schedules nothing, and the works start in the fixed order below whatever the
        // array order is.
        final List<WorkType> boxedValues = Arrays.asList(workTypes);

        if (boxedValues.contains(WorkType.MESSAGING_SYNC)) {
            SyncMessagesAndConversationsWork.scheduleUpdate();
        }
        if (boxedValues.contains(WorkType.CONFIGURATIONS_SYNC)) {
            SyncSL2ConfigurationsWork.INSTANCE.startWork(context);
        }
        // APP_SHORTCUTS_UPDATE is ignored on wrapped devices or when shortcutsEnabled is off, even
        // if the caller requests it.
        if (boxedValues.contains(WorkType.APP_SHORTCUTS_UPDATE) && !DeviceManagement.isWrapped() && FeatureFlags2.shortcutsEnabled) {
            ConversationShortcutsUpdateWork.enqueueUpdate(true);
        }
    }

    public static  void logActiveWorks() {
        List<WorkInfo.State> statesList = Arrays.asList(WorkInfo.State.ENQUEUED,
                WorkInfo.State.RUNNING);
        // The first query covers ENQUEUED and RUNNING works of any name. Each query sits in its
        // own try, so a failure in the first still lets the second run.
        WorkQuery workQuery = WorkQuery.Builder.fromStates(statesList).build();
        Context appContext = CTAppExtension.getAppContext();
        WorkManager workManager = WorkManager.getInstance(appContext);
        ListenableFuture<List<WorkInfo>> future = workManager.getWorkInfos(workQuery);

        try {
            List<WorkInfo> workInfos = future.get();
            Logger3.debug("WorksManager", null, "List of active works:" + future);
            // Each returned WorkInfo goes to ActiveWorkLogger, which is created with the
            // "WorksManager" tag.
            if(workInfos != null)
                workInfos.forEach(new ActiveWorkLogger("WorksManager"));
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("err: "), "WorksManager", null);
        }

        // BLOCKED counts as an "other" state here, while rescheduleClearingWorkIfMissing treats it
        // as pending.
        List<WorkInfo.State> otherStatesList = Arrays.asList(WorkInfo.State.SUCCEEDED,
                WorkInfo.State.FAILED,
                WorkInfo.State.BLOCKED,
                WorkInfo.State.CANCELLED);

        WorkQuery otherWorksQuery = WorkQuery.Builder.fromStates(otherStatesList).build();
        Context appContext1 = CTAppExtension.appContext;
        WorkManager workManager1 = WorkManager.getInstance(appContext1);
        ListenableFuture<List<WorkInfo>> otherWorks = workManager1.getWorkInfos(otherWorksQuery);
        try {
            List<WorkInfo> otherWorkInfos = otherWorks.get();
            Logger3.debug("WorksManager", null, "List of other works:" + otherWorks);
            if(otherWorkInfos != null)
                otherWorkInfos.forEach(new OtherWorkLogger("WorksManager"));
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("err: "), "WorksManager", null);
        }
    }

    /**
     * Launcher passes all three values explicitly. allTypes returns a new array with the same
     * three values in declaration order on each call.
     */
    public enum WorkType {
        MESSAGING_SYNC,
        CONFIGURATIONS_SYNC,
        APP_SHORTCUTS_UPDATE;

        public static WorkType[] allTypes() {
            return new WorkType[] {MESSAGING_SYNC, CONFIGURATIONS_SYNC, APP_SHORTCUTS_UPDATE};
        }
    }

}
