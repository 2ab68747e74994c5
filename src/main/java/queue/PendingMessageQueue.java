package queue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The guids of the messages whose sending is still under way, so that a resend of the unsent
 * messages skips them.
 */
public final class PendingMessageQueue {
    private static final PendingMessageQueue instance = new PendingMessageQueue();
    private final List<String> messageIds = new CopyOnWriteArrayList<>();

    private PendingMessageQueue() {
    }

    public static PendingMessageQueue getInstance() {
        return instance;
    }

    /** A copy of the guids now waiting. */
    public List<String> getMessageIds() {
        return new ArrayList<>(messageIds);
    }
}
