/*
 * Runnable whose run method only calls the static startCallActivity on
 * CallEventHandler.CallFocusRunnable.
 */
package app.call;

public final class ContactSyncTask implements Runnable {
    @Override
    public final void run() {
        CallEventHandler.CallFocusRunnable.startCallActivity();
    }
}
