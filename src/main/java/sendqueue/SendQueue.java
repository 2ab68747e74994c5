package sendqueue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.tasks.MessageManager;

/**
 * Sends messages one at a time, in the order they were written. A task stays listed under its
 * message id until it has run; it removes itself when done.
 */
public final class SendQueue {

    private static SendQueue instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, MessageManager.SendMessageTask> pending = new ConcurrentHashMap<>();

    public static synchronized SendQueue getInstance() {
        if (instance == null) {
            instance = new SendQueue();
        }
        return instance;
    }

    public void enqueue(MessageManager.SendMessageTask task) {
        if (task.getMessageId() != null) {
            pending.put(task.getMessageId(), task);
        }
        worker.execute(task);
    }

    public void remove(String messageId) {
        if (messageId != null) {
            pending.remove(messageId);
        }
    }
}
