package app.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker lanes of the task services: default (a small pool), blocking (grows as calls wait on
 * the network), queued (one at a time, in order) and delayed (one at a time, behind the others).
 */
public final class TaskDispatcher {

    private static TaskDispatcher instance;

    private final ExecutorService defaultLane = Executors.newFixedThreadPool(4);
    private final ExecutorService blockingLane = Executors.newCachedThreadPool();
    private final ExecutorService queuedLane = Executors.newSingleThreadExecutor();
    private final ExecutorService delayedLane = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TaskDispatcher-delayed");
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });

    public static synchronized TaskDispatcher getInstance() {
        if (instance == null) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    public void runDefault(Runnable task) {
        defaultLane.execute(task);
    }

    public void runBlocking(Runnable task) {
        blockingLane.execute(task);
    }

    public void runQueued(Runnable task) {
        queuedLane.execute(task);
    }

    public void runDelayed(Runnable task) {
        delayedLane.execute(task);
    }
}
