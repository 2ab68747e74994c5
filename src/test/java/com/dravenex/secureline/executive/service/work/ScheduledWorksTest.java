/*
 * Checks the background works that WorkScheduler enqueues, each against the signed-in backend set
 * up by SignedInBackend. run stands in for WorkManager's scheduler: it finds the single work under
 * a unique name, moves a periodic work's last enqueue time back one interval so the work is due,
 * and starts it through WorkManagerImpl.startWork. finished tells when that run is over. Results
 * are read from the app's tables with count and await. syncMessages puts alice's single
 * conversation and message in place before the clearing and shortcut works run, and each test
 * cancels all work afterwards.
 */
package com.dravenex.secureline.executive.service.work;

import static app.sync.SignedInBackend.await;
import static app.sync.SignedInBackend.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import com.dravenex.secureline.ui.controller.manager.WorkScheduler;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.contacts2.DatabaseManager;
import app.di2.InjectionHelper;
import app.sync.SignedInBackend;
import app.sync.SyncManager;

/**
 * The works that sign-in and the launcher schedule (WorkScheduler), each run through WorkManager's
 * own processor once its period is due, as WorkManager's test driver does (constraints aside).
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledWorksTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend signedIn;

    @Before
    public void signIn() throws Exception {
        signedIn = new SignedInBackend();
        InjectionHelper.setAuthorized(true); // the launcher's authorization, as on an unwrapped device
    }

    @After
    public void stop() {
        if (signedIn != null) signedIn.stop();
        // Cancels every work so a later test finds only the unique works it enqueues itself.
        WorkManager.getInstance(app).cancelAllWork();
    }

    /**
     * Runs the one work enqueued under uniqueName as though its period had come round. A one-time
     * work is started unchanged.
     */
    private void run(String uniqueName) throws Exception {
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
        // Exactly one work per unique name, so the id taken below is unambiguous.
        assertEquals(uniqueName, 1, works.size());
        WorkManagerImpl workManager = (WorkManagerImpl) WorkManager.getInstance(app);
        String id = works.get(0).getId().toString();
        Thread due = new Thread(() -> { // the period is due (WorkManager's store is off the main thread)
            WorkSpecDao specs = workManager.getWorkDatabase().workSpecDao();
            WorkSpec spec = specs.getWorkSpec(id);
            if (spec.isPeriodic()) {
                // Moves the last enqueue time one interval earlier. With a one-day interval and a
                // last enqueue at T, it becomes T minus one day, so the next due time (last plus
                // interval) is T, which has already passed.
                specs.setLastEnqueuedTime(id, spec.lastEnqueueTime - spec.intervalDuration);
            }
        });
        due.start();
        // Joined so the new time is stored before startWork reads the spec.
        due.join();
        // The token must carry the work's current generation as well as its id to match the stored
        // spec.
        workManager.startWork(new StartStopToken(new WorkGenerationalId(id, works.get(0).getGeneration())));
    }

    /** The work has run: a one-time work counts its attempt, a periodic one its completed period. */
    private boolean finished(String uniqueName) {
        // Reports false while the work is RUNNING or the name does not map to exactly one work.
        // Otherwise a one-time work counts as done by its run attempts and a periodic one by its
        // period count, read from the work spec.
        try {
            List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
            if (works.size() != 1 || works.get(0).getState() == WorkInfo.State.RUNNING) return false;
            // A one-slot array lets the reading thread hand its result back to this method.
            int[] periods = new int[1];
            Thread read = new Thread(() -> periods[0] = ((WorkManagerImpl) WorkManager.getInstance(app)).getWorkDatabase()
                    .workSpecDao().getWorkSpec(works.get(0).getId().toString()).getPeriodCount()); // off the main thread
            read.start();
            // Joined before periods[0] is read, so the value written on the other thread is seen.
            read.join();
            return works.get(0).getRunAttemptCount() > 0 || periods[0] > 0;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Brings alice's conversation and its first message into the database; every caller relies on
     * exactly one of each afterwards.
     */
    private void syncMessages() throws Exception {
        SyncManager.getInstance().syncMessages(signedIn.aliceId, false);
        assertTrue(await(() -> count("TABLE_CONVERSATION") == 1 && count("TABLE_MSG") == 1));
    }

    @Test
    public void theMessageSyncWorkFetchesTheConversations() throws Exception {
        // The sign-in screen schedules it on success (LoginPresenter), the launcher at each start.
        WorkScheduler.runSelectedWork(app, new WorkScheduler.WorkType[]{WorkScheduler.WorkType.MESSAGING_SYNC});
        // runSelectedWork only enqueues the work; this line is what makes it run.
        run(SyncMessagesAndConversationsWork.workName);

        assertTrue("the worker stored no conversation", await(() -> count("TABLE_CONVERSATION") == 1));
        assertTrue("the worker stored no message", await(() -> count("TABLE_MSG") == 1));
    }

    @Test
    public void theMidnightWorkStartsTheDailyClearingWhichDropsMessagesPastRetention() throws Exception {
        syncMessages();
        signedIn.sendFromBob("a fresh one");
        SyncManager.getInstance().syncMessages(signedIn.aliceId, false);
        // Two messages now: the first one and "a fresh one".
        assertTrue(await(() -> count("TABLE_MSG") == 2));
        // The first message was sent 40 days ago (the domain keeps messages 30 days).
        ContentValues old = new ContentValues();
        // Forty days back, beyond the 30-day retention, so only this message is past it.
        old.put("SENT_TIME", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40));
        // Only the first message, whose body is "hello alice", is aged; "a fresh one" keeps its
        // recent time.
        DatabaseManager.getInstance().openDatabase().update("TABLE_MSG", old, "BODY = ?", new String[]{"hello alice"});
        // Closed again to pair with openDatabase above.
        DatabaseManager.getInstance().closeDatabase();

        run(RunAtMidnightWork.workName); // scheduled by sign-in
        // The midnight work has to finish first because it is what enqueues the clearing work, and
        // run insists on exactly one work under its name.
        assertTrue(await(() -> finished(RunAtMidnightWork.workName)));
        run(ClearingPeriodicWork.workName);

        // Of the two messages, only the fresh one is left.
        assertTrue("the expired message was kept", await(() -> count("TABLE_MSG") == 1));
    }

    @Test
    public void theDailyClearingSucceedsWhenNoConversationIsLeftEmpty() throws Exception {
        syncMessages(); // one conversation, its message within retention
        // Built directly with a direct executor (Runnable::run), so doWork runs synchronously on
        // the test thread without WorkManager.
        ClearingPeriodicWork clearing = new ClearingPeriodicWork(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null));

        // The clearing has nothing to drop here: the only message is within retention.
        assertEquals(ListenableWorker.Result.success(), clearing.doWork());
        assertEquals("the conversation was removed", 1, count("TABLE_CONVERSATION"));
    }

    @Test
    public void theConfigurationsWorkStoresEachMembersConfiguration() throws Exception {
        // The table is emptied first, so any row counted afterwards was written by the work.
        DatabaseManager.getInstance().openDatabase().delete("TABLE_CONFIGURATION", null, null);
        DatabaseManager.getInstance().closeDatabase();

        WorkScheduler.runSelectedWork(app, new WorkScheduler.WorkType[]{WorkScheduler.WorkType.CONFIGURATIONS_SYNC});
        run(SyncSL2ConfigurationsWork.workName);

        assertTrue("no configuration was stored", await(() -> count("TABLE_CONFIGURATION") > 0));
    }

    @Test
    public void theShortcutsWorkPublishesTheLastConversations() throws Exception {
        syncMessages();

        WorkScheduler.runSelectedWork(app, new WorkScheduler.WorkType[]{WorkScheduler.WorkType.APP_SHORTCUTS_UPDATE});
        // The work is looked up by its unique name as a string.
        run("ConversationShortcutsUpdateWork");

        // the shortcuts are read once the work has published them (from its own thread)
        assertTrue(await(() -> finished("ConversationShortcutsUpdateWork")));
        // One synced conversation gives one dynamic shortcut; reading only after finished ensures
        // the work's own thread has published it.
        assertEquals("no conversation shortcut", 1, ShortcutManagerCompat.getDynamicShortcuts(app).size());
    }
}
