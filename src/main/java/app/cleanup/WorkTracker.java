package app.cleanup;

import android.content.Context;

import app.log.Logger3;

/**
 * Keeps the time each background work last ran, under the work's tag (preferences "works").
 */
public final class WorkTracker {

    private WorkTracker() {
    }

    public static void track(Context context, String tag) {
        long now = System.currentTimeMillis();
        context.getSharedPreferences("works", Context.MODE_PRIVATE).edit().putLong(tag, now).apply();
        Logger3.d(tag, null, "Work: run at " + now);
    }
}
