/*
 * Runnable whose every run calls CallEventHandler.unmuteOnDisconnect, so posting it defers that
 * call.
 */
package app.call;

public final class ScheduledTask implements Runnable {
    public ScheduledTask() {
    }

    @Override
    public final void run() {
        CallEventHandler.unmuteOnDisconnect();
    }

    public ScheduledTask(int i) {
    }
}
