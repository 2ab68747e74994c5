/*
 * Runnable whose run method only calls the static startActiveCallsActivity on
 * CallEventHandler.CallFocusRunnable.
 */
package app.call;

public final class ContactCleanupTask implements Runnable {
    @Override
    public final void run() {
        CallEventHandler.CallFocusRunnable.startActiveCallsActivity();
    }
}
