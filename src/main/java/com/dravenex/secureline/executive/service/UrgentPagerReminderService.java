/*
 * Keeps a foreground service alive while an urgent pager reminder is active, running a
 * self-rescheduling task on BackgroundExecutor at the BeepSettings interval. onStartCommand
 * replaces any pending task with a new one. Each run of scheduleBeep checks whether the reminder
 * is still active, then either stops the service or schedules the next run. reminderTask and
 * destroyed are guarded by the service's monitor, so a cancel in onDestroy cannot be followed by a
 * fresh schedule from scheduleBeep.
 */
package com.dravenex.secureline.executive.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import androidx.annotation.Nullable;

import di.AppDi;

import executor.BackgroundExecutor;

import foreground.ForegroundHelper;

import java.util.concurrent.ScheduledFuture;

import app.log.Logger3;

import app.notifications.NetworkUtils;

import pager.BeepSettings;

import session.LogoutHelper;

import util.FeatureFlags2;

public class UrgentPagerReminderService extends Service {

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (UrgentPagerReminderService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The latest pending run. Each start and each scheduleBeep replace it; it is cancelled on
     * restart and in onDestroy.
     */
    @Nullable
    public ScheduledFuture reminderTask;

    /**
     * Set once in onDestroy. scheduleBeep checks it under the same lock before scheduling, so a
     * run already executing at destroy time does not queue another.
     */
    private boolean destroyed;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            destroyed = true;
            if (reminderTask != null) {
                reminderTask.cancel(true);
            }
        }
        stopForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground start comes before the startAllowed check, and a refused start stops only
        // this startId.
        startForegroundNotification();
        LogoutHelper.refreshSession();
        if (!AppDi.startAllowed) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        super.onStartCommand(intent, flags, startId);

        // Cancelling first keeps a single chain running: after two quick starts, only the second
        // start's run remains scheduled.
        if (reminderTask != null) {
            reminderTask.cancel(true);
        }
        Logger3.d("PagerReminder", null, "Schedule in onStart[Service]");
        reminderTask = BackgroundExecutor.getInstance().schedule(this::scheduleBeep,
                BeepSettings.getInstance().getInterval());

        return Service.START_NOT_STICKY;
    }

    public final int getForegroundFlags() {
        int foregroundServiceTypes = 0;
        // Only the special-use type when foregroundTypesRequired is set, otherwise 0.
        if (FeatureFlags2.foregroundTypesRequired) {
            foregroundServiceTypes |= ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE;
        }
        return foregroundServiceTypes;
    }

    public final void startForegroundNotification() {
        Notification notification = NetworkUtils.buildPagerNotification(this, true);
        ForegroundHelper.startForeground(this,
                1005,
                notification,
                getForegroundFlags());
    }

    public final void stopForegroundNotification() {
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    /**
     * Runs on BackgroundExecutor. When the reminder is no longer active, it calls stopSelf and
     * schedules nothing, which ends the chain. Otherwise it schedules the next run one interval
     * later.
     */
    public final void scheduleBeep() {
        LogoutHelper.refreshSession();
        if (!BeepSettings.getInstance().isReminderActive(false)) {
            stopSelf();
            return;
        }
        Logger3.d("PagerReminder", null, "Schedule in makeBeep[Service]");
        synchronized (this) {
            if (destroyed) {
                return;
            }
            reminderTask = BackgroundExecutor.getInstance().schedule(this::scheduleBeep,
                    BeepSettings.getInstance().getInterval());
        }
    }

}
