/*
 * Abstract base for the service singletons: it holds the process-wide shutdown and refreshing
 * flags, posts tasks to TaskDispatcher lanes or to the main thread via BackgroundExecutor, and
 * supplies the application context and a connectivity check that subclasses call before posting
 * work.
 */
package app.tasks;

import android.content.Context;

import app.sync.SyncManager;
import app.sync.BulkDeleteResult;

import com.dravenex.sl2.CTAppExtension;

import app.di2.SessionState;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import util.NetworkChecker;

import executor.BackgroundExecutor;

import app.dispatch.TaskDispatcher;

import mime.PhoneFormatter;

public abstract class BaseService {

    // fields
    public final static AtomicBoolean shutdownFlag = new AtomicBoolean(false);
    /**
     * Static, so shutdown and refreshing state is shared by every service; AtomicBoolean lets
     * caller and worker threads read and write it without locks.
     */
    public final static AtomicBoolean refreshingFlag = new AtomicBoolean(false);

    public BaseService() {
    }

    /** The services pass 0; the value is not used. */
    public BaseService(int unused) {
    }

    /**
     * True only when not shut down and SessionState reports a logged-in user; worker tasks use it
     * to return early.
     */
    public static boolean isActive() {
        return (!shutdownFlag.get() && isLoggedIn());
    }

    @Nullable
    public static String normalizeValue(@Nullable String raw) {
        return PhoneFormatter.format(raw);
    }

    public static boolean isLoggedIn() {
        return SessionState.isLoggedIn();
    }

    public static boolean isShutdown() {
        return shutdownFlag.get();
    }

    public static boolean isRefreshing() {
        return refreshingFlag.get();
    }

    /**
     * Enabling shutdown also resets SyncManager's active member ids; disabling it only clears the
     * flag.
     */
    public static void setShutdown(boolean enabled) {
        shutdownFlag.set(enabled);
        if(enabled) {
            SyncManager.getInstance().resetActiveMemberIds();
        }
    }

    public static void setRefreshing(boolean enabled) {
        refreshingFlag.set(enabled);
    }
    // task dispatcher
    protected final void postDefault(@NonNull Runnable task) {
        TaskDispatcher.getInstance().runDefault(task);
    }

    protected final void postBlocking(@NonNull Runnable task) {
        TaskDispatcher.getInstance().runBlocking(task);
    }

    public final void postQueued(@NonNull Runnable task) {
        TaskDispatcher.getInstance().runQueued(task);
    }

    /**
     * Main-thread delivery goes through BackgroundExecutor, not TaskDispatcher; callbacks use this
     * to reach the UI thread.
     */
    protected final void postToMain(@NonNull Runnable task) {
        BackgroundExecutor.getInstance().runOnMainThread(task);
    }

    public final void postDelayed(@NonNull Runnable task) {
        TaskDispatcher.getInstance().runDelayed(task);
    }

    @NonNull
    public Context getContext() {
        return CTAppExtension.getAppContext();
    }

    /**
     * Shutdown is checked before the network, so a shut-down service reports SHUTDOWN even when
     * offline. Only SUCCESS lets callers post work.
     */
    protected final BulkDeleteResult checkConnectivity() {
        if(shutdownFlag.get())
            return BulkDeleteResult.SHUTDOWN;

        Context context = getContext();
        if(!NetworkChecker.INSTANCE.isOnline(context))
            return BulkDeleteResult.NO_INTERNET_CONNECTION;

        return BulkDeleteResult.SUCCESS;
    }
}
