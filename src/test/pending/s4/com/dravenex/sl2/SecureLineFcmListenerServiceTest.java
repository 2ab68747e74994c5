package com.dravenex.sl2;

import static app.sync.SignedInBackend.await;
import static app.sync.SignedInBackend.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sync.SignedInBackend;
import app.sync.SyncManager;
import util.AppPreferences;

/** A push for a new message fetches the message and shows a notification. */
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
        Robolectric.buildService(SecureLineFcmListenerService.class, push).create().startCommand(0, 1);
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    @Test
    public void aNewMessagePushShowsANotification() throws Exception {
        signedIn = new SignedInBackend();
        SyncManager.getInstance().syncMessages(signedIn.aliceId, false);
        assertTrue(await(() -> count("TABLE_CONVERSATION") == 1 && count("TABLE_MSG") == 1));

        push(signedIn.sendFromBob("are you there?"));

        assertTrue("the pushed message was not stored", await(() -> count("TABLE_MSG") == 2));
        assertTrue("no notification was shown", await(() -> notifications() == 1));
    }

    @Test
    public void aPushAfterSignOutIsDropped() throws Exception {
        signedIn = new SignedInBackend();
        AppPreferences.setUserLoggedIn(app, false);

        push(signedIn.sendFromBob("are you there?"));

        await(() -> false);
        assertEquals(0, notifications());
    }
}
