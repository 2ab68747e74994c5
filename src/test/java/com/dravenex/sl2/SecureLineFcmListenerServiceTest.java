/*
 * Each test opens a SignedInBackend session, which @After stops, and drives
 * SecureLineFcmListenerService directly through Robolectric. push starts the service with a
 * message intent that carries the type and the member, conversation and message ids as strings.
 * notifications counts what the shadow NotificationManager holds. notifiedOfANewMessage is the
 * shared setup: it syncs the one existing message, has bob send another, pushes its id, and waits
 * for a second message row and one notification.
 */
package com.dravenex.sl2;

import static app.sync.SignedInBackend.await;
import static app.sync.SignedInBackend.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.controller.manager.receivers.MessagingNotificationBroadcastReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.di2.InjectionHelper;
import app.sync.SignedInBackend;
import app.sync.SyncManager;
import gcm.GcmPreferences;
import util.AppPreferences;

/**
 * Push: a new message's push fetches the message and shows a notification, whose mark-as-read
 * action clears it; a new token goes to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureLineFcmListenerServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend signedIn;

    @After
    public void stop() {
        if (signedIn != null) signedIn.stop();
    }

    private void push(long messageId) {
        Intent push = new Intent(app, SecureLineFcmListenerService.class).setAction(FirebaseMessagingService.ACTION_MESSAGE)
                .putExtra("NotificationType", "1").putExtra("MemberId", String.valueOf(signedIn.aliceId))
                .putExtra("ConversationId", String.valueOf(signedIn.conversationId))
                .putExtra("MessageId", String.valueOf(messageId));
        // create followed by startCommand hands the push intent to the service the way a start
        // would, with flags 0 and start id 1.
        Robolectric.buildService(SecureLineFcmListenerService.class, push).create().startCommand(0, 1);
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    private void notifiedOfANewMessage() throws Exception {
        signedIn = new SignedInBackend();
        SyncManager.getInstance().syncMessages(signedIn.aliceId, false);
        // One conversation and one message form the baseline, so a later count of 2 messages can
        // only come from the pushed message.
        assertTrue(await(() -> count("TABLE_CONVERSATION") == 1 && count("TABLE_MSG") == 1));

        push(signedIn.sendFromBob("are you there?"));

        assertTrue("the pushed message was not stored", await(() -> count("TABLE_MSG") == 2));
        assertTrue("no notification was shown", await(() -> notifications() == 1));
    }

    @Test
    public void aNewMessagePushShowsANotification() throws Exception {
        notifiedOfANewMessage();
    }

    @Test
    public void theNotificationsMarkAsReadActionClearsIt() throws Exception {
        notifiedOfANewMessage();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent markAsRead = null;
        // Each action's PendingIntent is unwrapped through its shadow to the Intent it would send,
        // and the one whose action is MARK_AS_READ_ACTION is kept.
        for (Notification.Action action : shown.actions) {
            Intent intent = shadowOf(action.actionIntent).getSavedIntent();
            if (MessagingNotificationBroadcastReceiver.MARK_AS_READ_ACTION.equals(intent.getAction())) markAsRead = intent;
        }

        // Sending the saved intent does what tapping the action would do. The wait then needs the
        // notification count to reach 0.
        app.sendBroadcast(markAsRead);

        assertTrue("the notification stayed", await(() -> notifications() == 0));
    }

    @Test
    public void aRefreshedPushTokenIsSentToTheBackend() throws Exception {
        signedIn = new SignedInBackend();
        InjectionHelper.setAuthorized(true); // the launcher's authorization, as on an unwrapped device

        // onNewToken is called on the created service instance directly, with no push intent
        // involved.
        Robolectric.buildService(SecureLineFcmListenerService.class).create().get().onNewToken("token-2");

        assertTrue("the new token was not accepted by the backend", await(() -> GcmPreferences.isPushTokenUpdatedAtServer(app)));
        assertEquals("token-2", GcmPreferences.getPushToken(app));
    }

    @Test
    public void aPushAfterSignOutIsDropped() throws Exception {
        signedIn = new SignedInBackend();
        // The session stays open but the logged-in flag is cleared, so the push below arrives for
        // a signed-out user.
        AppPreferences.setUserLoggedIn(app, false);

        push(signedIn.sendFromBob("are you there?"));

        // The condition never holds, so the await only lets time pass for any work the push
        // started. An empty notification list afterwards shows that the push was dropped.
        await(() -> false);
        assertEquals(0, notifications());
    }
}
