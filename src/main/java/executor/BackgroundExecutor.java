package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared threads: a pool for background work, a single thread for work that must run in
 * order, a scheduler for delayed and repeated work, and the main thread's handler. Times are in
 * milliseconds.
 */
public final class BackgroundExecutor {
    private static volatile BackgroundExecutor instance;

    private final ExecutorService pool;
    private final ExecutorService serial;
    private final ScheduledExecutorService scheduler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BackgroundExecutor() {
        pool = Executors.newCachedThreadPool(factory("bg"));
        serial = Executors.newSingleThreadExecutor(factory("bg-serial"));
        scheduler = Executors.newScheduledThreadPool(2, factory("bg-timer"));
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) instance = new BackgroundExecutor();
            }
        }
        return instance;
    }

    public static BackgroundExecutor get() {
        return getInstance();
    }

    /** Runs the task on a background thread. */
    public void execute(Runnable task) {
        pool.execute(task);
    }

    /** Runs the task on a background thread; with inOrder, after the tasks queued the same way. */
    public void execute(Runnable task, boolean inOrder) {
        (inOrder ? serial : pool).execute(task);
    }

    public void executeAsync(Runnable task) {
        pool.execute(task);
    }

    public void runInBackground(Runnable task) {
        pool.execute(task);
    }

    /** Runs the task on a background thread. */
    public void post(Runnable task) {
        pool.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return pool.submit(task);
    }

    public <T> Future<T> submit(Callable<T> task) {
        return pool.submit(task);
    }

    public void executeDelayed(Runnable task, long delayMs) {
        scheduler.schedule(() -> pool.execute(task), delayMs, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture<?> schedule(Runnable task, long delayMs) {
        return scheduler.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelayMs, long periodMs) {
        return scheduler.scheduleAtFixedRate(task, initialDelayMs, periodMs, TimeUnit.MILLISECONDS);
    }

    /** Runs the task on the main thread after the delay. */
    public void postDelayed(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }

    /** Runs the task on the main thread: at once when called there, else posted. */
    public void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else mainHandler.post(task);
    }

    public void runOnMain(Runnable task) {
        runOnMainThread(task);
    }

    public void runOnUi(Runnable task) {
        runOnMainThread(task);
    }
}
