package com.dravenex.secureline.executive.service.work;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import executor.BackgroundExecutor;
import app.log.Logger3;
import app.pager.PagerReminder;

import c8.f0_2;
import c8.m_2;
import c8.x0_2;
import c8.y0_2;
import c8.z0_2;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.secureline.ui.controller.manager.WorkScheduler;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import tt.r1_2;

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
        // The return value of markActive decides whether the next reminder is scheduled. The work
        // reports Success either way.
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
        y0_2.a.b(context).g(workName);
    }

    /**
     * Schedule new work (pager reminder handle work).
     * @param delay: ml second before next run
     */
    public static void scheduleReminder(long delay) {
        f0_2 mPeriodicWorkRequest = new f0_2
                .a_2(UrgentPagerReminderWork.class, 0)
                .t(delay, TimeUnit.MILLISECONDS)
                .b();

        Context context = CTAppExtension.getAppContext();
        // m_2.REPLACE keeps at most one pending reminder under workName, and a new delay replaces
        // the old one.
        y0_2.a.b(context).m(workName, m_2.REPLACE, mPeriodicWorkRequest);
    }

    /**
     * Blocks on the work query; from app threads prefer -> queryPendingRemindersAsync()
     */
    public static void queryPendingReminders(Consumer consumer) {
        List<String> tags = Arrays.asList(workName);

        z0_2.a_2 builder = z0_2.a_2.e.d(tags);
        // BLOCKED also counts as pending, so work still waiting on prerequisites reports true.
        x0_2.c_2[] reminderWorks = {x0_2.c_2.BLOCKED, x0_2.c_2.ENQUEUED, x0_2.c_2.RUNNING};
        builder.b(Arrays.asList(reminderWorks));
        z0_2 query = builder.e();

        Context context = CTAppExtension.getAppContext();
        r1_2<List<x0_2>> result = y0_2.a.b(context).w(query);

        boolean hasWork = false;
        try {
            // blocking get(), this method is meant to run on background threads
            List<x0_2> schedules = result.get();
            Logger3.d(WorkScheduler.class.getSimpleName(), null, "Received list of scheduled Pager Reminder works[" + (schedules != null ? schedules.size() : "NULL") + "]");
            // A null list is logged as "NULL" and treated the same as an empty one: no pending
            // work.
            if (schedules != null && !schedules.isEmpty()) {
                hasWork = true;
            }
        } catch (ExecutionException | InterruptedException e) {
            Logger3.d(WorkScheduler.class.getSimpleName(), null, "Getting Pager Reminder works exception: " + e.getMessage());
        } finally {
            // Placed in finally so the consumer is always called exactly once. After an exception
            // it receives false.
            consumer.accept(hasWork);
        }
    }

    /**
     * Returns whether work scheduling is pending
     */
    @Deprecated
    public static boolean hasScheduledWork() {
        List<String> tags = Arrays.asList(workName);

        z0_2.a_2 builder = z0_2.a_2.e.d(tags);

        x0_2.c_2[] reminderWorks = {x0_2.c_2.ENQUEUED, x0_2.c_2.RUNNING};
        builder.b(Arrays.asList(reminderWorks));

        z0_2 query = builder.e();
        return !query.b.isEmpty();
    }
}
