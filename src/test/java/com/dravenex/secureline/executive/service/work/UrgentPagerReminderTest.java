/*
 * Follows an urgent message through the reminder chain. Bob sends it through the backend's
 * SendMessage call and alice syncs it. After that sync a start of UrgentPagerReminderService is
 * recorded, and the test builds the service from that intent and checks it went to the foreground.
 * runPendingReminder starts the enqueued UrgentPagerReminderWork as if its delay were over. Each
 * run is measured by ShadowToneGenerator's played tones and by queryPendingReminders. Once the
 * conversation is marked read, the next scheduleBeep stops the service, and the pending run plays
 * no tone and leaves nothing queued.
 */
package com.dravenex.secureline.executive.service.work;

import static app.sync.SignedInBackend.await;
import static app.sync.SignedInBackend.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import com.dravenex.secureline.executive.service.UrgentPagerReminderService;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

import app.contacts.ConversationGateway;
import app.sync.SignedInBackend;
import app.sync.SyncManager;

/**
 * An urgent message from bob that alice leaves unread: the reminder service goes to the
 * foreground and the reminder work sounds the tone and comes again, until she has read it.
 */
@RunWith(RobolectricTestRunner.class)
public class UrgentPagerReminderTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend signedIn;

    @Before
    public void signIn() throws Exception {
        signedIn = new SignedInBackend();
    }

    @After
    public void stop() {
        if (signedIn != null) signedIn.stop();
        // Cancels every work so no reminder queued here carries over into another test.
        WorkManager.getInstance(app).cancelAllWork();
    }

    /** The pending reminder work, run as WorkManager does once its delay is over. */
    private void runPendingReminder() throws Exception {
        // Keeps the last ENQUEUED work under the reminder's name; works that have already run or
        // are running are passed over.
        WorkInfo pending = null;
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosForUniqueWork(UrgentPagerReminderWork.workName).get()) {
            if (work.getState() == WorkInfo.State.ENQUEUED) pending = work;
        }
        assertNotNull("no reminder is pending", pending);
        ((WorkManagerImpl) WorkManager.getInstance(app)).startWork(
                new StartStopToken(new WorkGenerationalId(pending.getId().toString(), pending.getGeneration())));
    }

    /**
     * Runs queryPendingReminders on its own thread and returns what its callback reported. It
     * relies on the callback being called before that thread ends, since the result is read right
     * after the join.
     */
    private boolean reminderPending() throws InterruptedException {
        AtomicReference<Boolean> pending = new AtomicReference<>();
        Thread query = new Thread(() -> UrgentPagerReminderWork.queryPendingReminders(has -> pending.set((Boolean) has)));
        query.start();
        query.join();
        return pending.get();
    }

    @Test
    public void anUnreadUrgentMessageIsRemindedOfUntilItIsRead() throws Exception {
        // Bob's token marks him as the sender, and Urgent true is what makes the message start the
        // reminder chain.
        SignedInBackend.post("SendMessage", new JSONObject().put("AuthenticationToken", signedIn.bobToken)
                .put("ConversationId", signedIn.conversationId).put("Body", "come at once").put("Urgent", true));
        SyncManager.getInstance().syncMessages(signedIn.aliceId, false);
        // Two messages: alice's existing one plus the urgent one.
        assertTrue(await(() -> count("TABLE_MSG") == 2));

        // Other services may have started first; the loop skips them until it reaches the reminder
        // service's intent, or null.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !UrgentPagerReminderService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the reminder service was not started", started);
        UrgentPagerReminderService service = Robolectric.buildService(UrgentPagerReminderService.class, started)
                .create().startCommand(0, 1).get();
        assertNotNull("the service is not in the foreground", shadowOf(service).getLastForegroundNotification());

        // Baseline count, since tones played earlier stay in the shadow's list; each later check
        // is relative to it.
        int tones = ShadowToneGenerator.getPlayedTones().size();
        runPendingReminder();
        // Exactly one more tone for one reminder run.
        assertTrue("the reminder did not sound", await(() -> ShadowToneGenerator.getPlayedTones().size() == tones + 1));
        // After sounding, the work has queued its next run.
        assertTrue("the next reminder was not scheduled", reminderPending());

        ConversationGateway.getInstance().incrementUnread(signedIn.aliceId, signedIn.conversationId, true); // read
        // With the message now read, asking for another beep is what makes the service stop
        // itself.
        service.scheduleBeep();
        assertTrue("the service goes on after the message was read", shadowOf(service).isStoppedBySelf());
        runPendingReminder();
        // The reminder that was still queued runs, and afterwards nothing stays pending.
        assertTrue(await(() -> {
            try {
                return !reminderPending();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
        // No tone was added by that last run, so the count stays at the baseline plus the one
        // earlier reminder.
        assertEquals(tones + 1, ShadowToneGenerator.getPlayedTones().size());
    }
}
