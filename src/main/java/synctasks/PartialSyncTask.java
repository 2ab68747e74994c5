package synctasks;

import app.sync.SyncManager;

/**
 * The main screen's partial sync, once a full sync has completed: profiles, configurations, accounts,
 * blocked numbers and templates of each member. Ends with EVENT_SYNC_COMPLETE (false) on the UI bus.
 */
public class PartialSyncTask implements Runnable {
    @Override
    public void run() {
        SyncManager.getInstance().runForwardSync();
    }
}
