/*
 * Performs logout as a started service and announces the outcome as EVENT_LOGOUT_COMPLETED or
 * EVENT_LOGOUT_FAILURE on the event bus. startLogout puts an optional error code in the intent.
 * onStartCommand copies it into a field and queues runLogout on a single-thread executor. With an
 * error code, the server call is skipped and completion is reported with that code; without one,
 * AccountService.logout runs on the executor thread. A counter of queued logouts, kept on the main
 * thread, decides when the service stops itself.
 */
package com.dravenex.secureline.executive.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.chat.model.LogCategory;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import errors.ErrorCode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.log.Logger3;

import app.model.ApiResponse;

import app.brilemex.EventBus;

import app.tasks.AccountService;

public class LogoutService extends Service {

    public static final String logTag = LogoutService.class.getName();
    public static final String EXTRA_ERROR_CODE = "ERROR_CODE_EXTRA";

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (LogoutService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null error code announces an ordinary, successful logout.
     */
    public static void notifyLogoutCompleted(@Nullable ErrorCode errorCode) {
        EventBus.getInstance().dispatch("EVENT_LOGOUT_COMPLETED", null, null, errorCode);
    }

    /**
     * If the system refuses the start, completion is announced here so that listeners are not left
     * waiting; the return value tells whether the service was started. A non-null code is
     * converted through ErrorCode.fromCode for that announcement.
     */
    public static boolean startLogout(Context context, @Nullable String errorCode) {
        Intent intent = new Intent(context, LogoutService.class);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        Logger3.d(logTag, null, "Run Logout Service requested");
        boolean success = false;
        try {
            context.startService(intent);
            success = true;
        } catch (IllegalArgumentException e) {
            Logger3.d(logTag, null, "Failed to start LogoutService (process is idle)");
        } catch (IllegalStateException e) {
            Logger3.d(logTag, null, "Failed to start LogoutService (app is in background)");
        }
        if (!success) {
            notifyLogoutCompleted(errorCode != null ? ErrorCode.fromCode(errorCode) : null);
        }
        return success;
    }

    public ExecutorService executor;
    @Nullable
    public String errorCode;
    // Logouts queued but not yet finished; only touched on the main thread.
    private int pendingLogouts;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.d(logTag, null, "LogoutService onDestroy.");
        if (executor != null) {
            // shutdownNow interrupts a logout still running and drops any queued ones.
            executor.shutdownNow();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger3.d(logTag, null, "LogoutService onStartCommand.");
        // Each start overwrites the field before its task is queued, and runLogout reads it when
        // it runs. A null intent leaves the previous value in place.
        readErrorCode(intent);
        Handler handler = new Handler(Looper.getMainLooper());
        // One single-thread executor is shared by all starts until onDestroy shuts it down.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Example: two quick starts raise this to 2. The first finished logout brings it to 1
        // without stopping; the second brings it to 0 and calls stopSelf.
        pendingLogouts++;
        executor.execute(() -> runLogout(handler));
        return Service.START_NOT_STICKY;
    }

    public final void readErrorCode(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        errorCode = intent.getStringExtra(EXTRA_ERROR_CODE);
    }

    /**
     * Runs on the executor thread, so the logout request blocks only that thread. A null response
     * is reported as a failure with no message.
     */
    public final void runLogout(Handler handler) {
        if (errorCode != null) {
            notifyLogoutCompleted(ErrorCode.fromCode(errorCode));
        } else {
            ApiResponse apiResponse = AccountService.getInstance().logout();
            if (apiResponse != null) {
                if (apiResponse.isSuccess()) {
                    notifyLogoutCompleted(null);
                } else {
                    notifyLogoutFailed(apiResponse.getErrorMessage());
                }
            } else {
                notifyLogoutFailed(null);
            }
        }
        Logger3.d(logTag, null, "LogoutService stopself");
        // The decrement is posted to the main thread, so pendingLogouts is changed only there,
        // matching the increment in onStartCommand.
        handler.post(() -> {
            if (--pendingLogouts <= 0) {
                stopSelf();
            }
        });
    }

    /**
     * A Toast needs a looper, so it is shown through the main looper while this method runs on the
     * executor thread. A null or empty message falls back to error_logging_out for the toast,
     * while the bus event carries the raw message, null included.
     */
    public final void notifyLogoutFailed(@Nullable String errorMessage) {
        Logger3.d(logTag, LogCategory.Network, "Error occurred in logout : " + errorMessage);
        new Handler(Looper.getMainLooper()).post(() -> {
            String message = (errorMessage != null && !errorMessage.isEmpty()) ? errorMessage : CTAppExtension.getAppContext().getResources().getString(R.string.error_logging_out);
            Toast.makeText(CTAppExtension.getAppContext(), message, Toast.LENGTH_LONG).show();
        });
        EventBus.getInstance().dispatch("EVENT_LOGOUT_FAILURE", null, null, errorMessage);
    }

}
