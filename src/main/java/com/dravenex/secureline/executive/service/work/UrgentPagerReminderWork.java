/*
 * Drives pager reminders through WorkManager. scheduleReminder keeps a single delayed one-time
 * request under workName; when it fires, doWork marks the reminder active and lets PagerReminder
 * schedule the next round if markActive says so. cancelReminders drops the pending request by the
 * same name. queryPendingReminders blocks on the WorkManager future to look for requests that are
 * BLOCKED, ENQUEUED or RUNNING, and queryPendingRemindersAsync moves that wait onto the background
 * executor. hasScheduledWork is a second blocking check that leaves out BLOCKED.
 */
package com.dravenex.secureline.executive.service.work;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import executor.BackgroundExecutor;
import app.log.Logger3;
import app.pager.PagerReminder;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.secureline.ui.controller.manager.WorkScheduler;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import com.google.common.util.concurrent.ListenableFuture;

public class UrgentPagerReminderWork extends Worker {
    public static final String logTag = UrgentPagerReminderWork.class.getSimpleName();
    public static final String workName = UrgentPagerReminderWork.class.getName();

    public UrgentPagerReminderWork(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        PagerReminder pagerReminder = PagerReminder.getInstance();
        // The return of markActive decides whether another reminder is chained; the run reports
        // Success either way.
        boolean shouldSchedule = pagerReminder.markActive(true);
        if (shouldSchedule) {
            Logger3.d("PagerReminder", null, "Schedule[Work]");
            pagerReminder.schedule();
        }

        return new Result.Success();
    }

    /**
     * Checks asynchronously whether reminder works are scheduled (BLOCKED / ENQUEUED / RUNNING)
     * @param consumer: results routine
     */
    public static void queryPendingRemindersAsync(@NonNull Consumer<Boolean> consumer) {
        // The consumer is called on the background executor thread, not on the caller's thread.
        BackgroundExecutor.getInstance().execute(() -> queryPendingReminders(consumer));
    }

    /**
     * Remove pending works
     */
    public static void cancelReminders() {
        Context context = CTAppExtension.getAppContext();
        WorkManager.getInstance(context).cancelUniqueWork(workName);
    }

    /**
     * Schedule new work (pager reminder handle work).
     * @param delay: ml second before next run
     */
    public static void scheduleReminder(long delay) {
        // Unlike the other requests in these workers, no tag is added, so lookups and cancellation
        // rely on the unique name alone.
        OneTimeWorkRequest mPeriodicWorkRequest = new OneTimeWorkRequest
                .Builder(UrgentPagerReminderWork.class)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build();

        Context context = CTAppExtension.getAppContext();
        // REPLACE keeps at most one pending reminder under workName, and a new delay replaces
        // the old one.
        WorkManager.getInstance(context).enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, mPeriodicWorkRequest);
    }

    /**
     * Blocks on the work query; from app threads prefer -> queryPendingRemindersAsync()
     */
    public static void queryPendingReminders(Consumer consumer) {
        // Despite the variable name, these are unique work names, matched by fromUniqueWorkNames.
        List<String> tags = Arrays.asList(workName);

        WorkQuery.Builder builder = WorkQuery.Builder.fromUniqueWorkNames(tags);
        WorkInfo.State[] reminderWorks = {WorkInfo.State.BLOCKED, WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING};
        builder.addStates(Arrays.asList(reminderWorks));
        WorkQuery query = builder.build();

        Context context = CTAppExtension.getAppContext();
        ListenableFuture<List<WorkInfo>> result = WorkManager.getInstance(context).getWorkInfos(query);

        // hasWork stays false on a null or empty list or when the get throws, and the finally
        // block calls the consumer once in each case.
        boolean hasWork = false;
        try {
            // blocking get(), this method is meant to run on background threads
            List<WorkInfo> schedules = result.get();
            Logger3.d(WorkScheduler.class.getSimpleName(), null, "Received list of scheduled Pager Reminder works[" + (schedules != null ? schedules.size() : "NULL") + "]");
            if (schedules != null && !schedules.isEmpty()) {
                hasWork = true;
            }
        } catch (ExecutionException | InterruptedException e) {
            Logger3.d(WorkScheduler.class.getSimpleName(), null, "Getting Pager Reminder works exception: " + e.getMessage());
        } finally {
            consumer.accept(hasWork);
        }
    }

    /**
     * Returns whether work scheduling is pending
     */
    @Deprecated
    public static boolean hasScheduledWork() {
        List<String> tags = Arrays.asList(workName);

        WorkQuery.Builder builder = WorkQuery.Builder.fromUniqueWorkNames(tags);

        // Only ENQUEUED and RUNNING count here, so a BLOCKED request reads as no work, unlike in
        // queryPendingReminders.
        WorkInfo.State[] reminderWorks = {WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING};
        builder.addStates(Arrays.asList(reminderWorks));

        WorkQuery query = builder.build();
        Context context = CTAppExtension.getAppContext();
        try {
            // Blocks the calling thread until WorkManager answers.
            List<WorkInfo> schedules = WorkManager.getInstance(context).getWorkInfos(query).get();
            return schedules != null && !schedules.isEmpty();
        } catch (ExecutionException | InterruptedException e) {
            Logger3.d(WorkScheduler.class.getSimpleName(), null, "Getting Pager Reminder works exception: " + e.getMessage());
            return false;
        }
    }
}
