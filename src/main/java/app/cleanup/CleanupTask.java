package app.cleanup;

import app.brilemex.EventBus;

/**
 * Posted after the daily clean-up: the open message lists reload, since messages and
 * conversations may have been removed.
 */
public final class CleanupTask implements Runnable {
    public final int task;

    public CleanupTask(int task) {
        this.task = task;
    }

    @Override
    public void run() {
        EventBus.getInstance().dispatch("EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER", null);
    }
}
