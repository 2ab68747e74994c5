package com.dravenex.secureline.executive.service.work;

import static app.sync.SignedInBackend.await;
import static app.sync.SignedInBackend.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import com.dravenex.secureline.ui.controller.manager.WorkScheduler;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sync.SignedInBackend;

/**
 * The periodic message sync that sign-in schedules through WorkScheduler, run by WorkManager as its
 * test driver does (the work is started through WorkManager's own processor, constraints aside).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncMessagesAndConversationsWorkTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend signedIn;

    @Before
    public void initWorkManager() {
        // On a device the manifest's startup provider does this; Robolectric does not run it.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
    }

    @After
    public void stop() {
        if (signedIn != null) signedIn.stop();
        WorkManager.getInstance(app).cancelAllWork();
    }

    private List<WorkInfo> scheduledSync() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncMessagesAndConversationsWork.workName).get();
    }

    private void runScheduledSync() throws Exception {
        List<WorkInfo> works = scheduledSync();
        assertEquals(1, works.size());
        ((WorkManagerImpl) WorkManager.getInstance(app)).startWork(
                new StartStopToken(new WorkGenerationalId(works.get(0).getId().toString(), 0)));
    }

    @Test
    public void theScheduledMessageSyncFetchesTheConversations() throws Exception {
        signedIn = new SignedInBackend();

        WorkScheduler.runSelectedWork(app, new WorkScheduler.WorkType[]{WorkScheduler.WorkType.MESSAGING_SYNC});
        runScheduledSync();

        assertTrue("the worker stored no conversation", await(() -> count("TABLE_CONVERSATION") == 1));
        assertTrue("the worker stored no message", await(() -> count("TABLE_MSG") == 1));
    }
}
