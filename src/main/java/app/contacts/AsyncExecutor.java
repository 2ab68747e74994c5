package app.contacts;

import executor.BackgroundExecutor;

/**
 * The app's background executor under the name the contact data uses for it.
 */
public final class AsyncExecutor {
    private AsyncExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return BackgroundExecutor.getInstance();
    }
}
