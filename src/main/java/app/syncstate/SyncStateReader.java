package app.syncstate;

import android.content.Context;

import app.sync.SyncManager;
import util.AppPreferences;

/**
 * Reads the state of the member's data sync as SyncManager keeps it: 0 before the first full sync,
 * 1 while a sync runs, 2 once a full sync has completed (later syncs are partial).
 */
public final class SyncStateReader {
    public static final int NOT_SYNCED = 0;
    public static final int SYNCING = 1;
    public static final int SYNCED = 2;

    public static final SyncStateReader instance = new SyncStateReader();

    public int readState(Context context) {
        if (SyncManager.isSyncRunning()) {
            return SYNCING;
        }
        return AppPreferences.isPartialSyncRequired(context) ? SYNCED : NOT_SYNCED;
    }

    /** Sync runs only for a signed-in member. */
    public boolean isEnabled(Context context) {
        return AppPreferences.isSyncEnabled(context);
    }
}
