/*
 * Two tests of the new-message screen. With a signed-in session and a finished full sync, the
 * first looks up bob's member id by logging in as him, feeds his contact to the embedded search
 * view model as a tapped row would, waits for one participant chip, taps Done, and confirms with
 * bob's token that the server knows the conversation whose id the opened screen received. The
 * second taps Done on an empty screen and checks the toast and that the screen stays open.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTConversationActivity;
import com.dravenex.sl2.R;
import com.google.android.material.chip.ChipGroup;

import org.json.JSONObject;
import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.presence.PresenceState;
import app.sync.SignedInBackend;
import app.sync.SyncManager;
import contacts.list.ContactsMainListItem;
import contacts.search.ContactsEmbeddedGlobalSearchSharedViewModel;

/**
 * Done without a participant starts nothing and says why; a contact picked in the embedded search
 * becomes a participant, and Done opens a new conversation with it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessageActivityTest {
    private SignedInBackend signedIn;

    @After
    public void stop() {
        // Only the first test makes a session, so the second leaves this null.
        if (signedIn != null) signedIn.stop();
    }

    @Test
    public void aContactPickedInTheSearchGetsANewConversation() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        signedIn = new SignedInBackend();
        SyncManager.getInstance().runFullSync(app);
        // Waits until contacts are stored and no sync is running before the screen is built.
        assertTrue(SignedInBackend.await(() -> SignedInBackend.count("TABLE_CONTACTS") > 0 && !SyncManager.isSyncRunning()));
        // Takes the first member of bob's login reply as his id.
        long bobId = SignedInBackend.post("Login", new JSONObject().put("UserName", "bob").put("Password", "bob-pass"))
                .getJSONArray("Members").getJSONObject(0).getLong("MemberId");
        NewMessageActivity activity = Robolectric.setupActivity(NewMessageActivity.class);

        // what the embedded search list does when a contact row is tapped
        new ViewModelProvider(activity).get(ContactsEmbeddedGlobalSearchSharedViewModel.class)
                .selectItem(new ContactsMainListItem.SL2Contact(bobId, true, "Bob Baker", null, null, null, null, null, null,
                        PresenceState.Offline, null, false, null, null));
        ChipGroup chips = activity.findViewById(R.id.participantsGroup);
        assertTrue("bob is no participant", SignedInBackend.await(() -> chips.getChildCount() == 1));
        Shown.tap(activity.findViewById(R.id.doneButton));

        assertTrue("no conversation opened", SignedInBackend.await(activity::isFinishing));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        // A missing extra yields -1, and the server check below then asks about that id.
        long conversationId = opened.getLongExtra(CTConversationActivity.EXTRA_CONVERSATION_ID, -1);
        // A successful details reply for bob's token shows the conversation exists on the server
        // and is open to him.
        assertTrue(SignedInBackend.post("GetConversationDetails", new JSONObject().put("AuthenticationToken", signedIn.bobToken)
                .put("ConversationId", conversationId)).getBoolean("Success"));
    }

    @Test
    public void doneWithoutParticipantsAsksForOne() {
        NewMessageActivity activity = Robolectric.setupActivity(NewMessageActivity.class);
        Shown.tap(activity.findViewById(R.id.doneButton));
        // Runs the main looper's queued work so the toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.selectAtLeastOneRecipient), ShadowToast.getTextOfLatestToast());
        // Without a participant the screen stays open.
        assertFalse(activity.isFinishing());
    }
}
