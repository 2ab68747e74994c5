package synctasks;

import com.dravenex.sl2.CTAppExtension;

import app.sync.SyncManager;

/**
 * The main screen's full sync: every module of the current member, then the other members. Ends with
 * EVENT_SYNC_COMPLETE (true) on the UI bus.
 */
public class FullSyncTask implements Runnable {
    @Override
    public void run() {
        SyncManager.getInstance().runFullSync(CTAppExtension.getAppContext());
    }
}
