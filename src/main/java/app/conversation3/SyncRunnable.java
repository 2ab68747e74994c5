/*
 * A Runnable that starts ConversationsFragment's sync when run; the int constructor ignores its
 * argument.
 */
package app.conversation3;

import messaging.ConversationsFragment;

public final class SyncRunnable implements Runnable {
    public SyncRunnable() {}

    @Override
    public final void run() {
        ConversationsFragment.startSync();
    }

    public SyncRunnable(int i) {}
}
