/*
 * Waits until about 1 AM once and then sets up the recurring jobs. scheduleWork enqueues this
 * worker with the delay from millisUntilOneAm, and doWork schedules ClearingPeriodicWork and the
 * midnight periodic work, then reports Success.
 */
package com.dravenex.secureline.executive.service.work;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.log.Logger3;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class RunAtMidnightWork extends Worker {
    public static final String workName = RunAtMidnightWork.class.getName();
    public static final String logTag = RunAtMidnightWork.class.getSimpleName();

    public RunAtMidnightWork(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger3.v(logTag, null, "Work: Midnight Work Ran. Scheduled Clearing Periodic Work");
        ClearingPeriodicWork.schedule();
        MidnightPeriodicWork.Companion.schedule();
        return new Result.Success();
    }

    /**
     * Adds 24 hours to now, then sets hour 1 and minute 0 on that day, keeping the current seconds
     * and milliseconds. At 22:30 the target is 01:00 the next day, 2.5 hours away. At 00:30 the
     * target is also 01:00 the next day, 24.5 hours away, not the 1 AM half an hour off.
     */
    public static long millisUntilOneAm() {
        Calendar calendarInstance = Calendar.getInstance();
        long now = System.currentTimeMillis();
        long nextDayTimestamp = now + TimeUnit.HOURS.toMillis(24);

        calendarInstance.setTimeInMillis(nextDayTimestamp);
        calendarInstance.set(Calendar.HOUR_OF_DAY, 1);
        calendarInstance.set(Calendar.MINUTE, 0);
        Logger3.v(logTag, null, "Work: Next Day Timestamp AT 01 AM=" + calendarInstance.getTimeInMillis());

        return calendarInstance.getTimeInMillis() - System.currentTimeMillis();
    }

    public static void scheduleWork() {
        OneTimeWorkRequest mPeriodicWorkRequest = new OneTimeWorkRequest
                .Builder(RunAtMidnightWork.class)
                .setInitialDelay(millisUntilOneAm(), TimeUnit.MILLISECONDS)
                .addTag(workName)
                .build();

        Context context = CTAppExtension.getAppContext();
        // REPLACE means a new call replaces any pending request under workName, so only one
        // delay is ever waiting.
        WorkManager.getInstance(context).enqueueUniqueWork(workName , ExistingWorkPolicy.REPLACE, mPeriodicWorkRequest);
        Logger3.v(logTag, null, "Work: Midnight Work Scheduled");
    }

    /**
     * Cancels only the request under this class's unique name; periodic work that an earlier run
     * scheduled is not touched.
     */
    public static void cancelWork() {
        Context context = CTAppExtension.getAppContext();
        WorkManager.getInstance(context).cancelUniqueWork(workName);
    }
}
