/*
 * Opens the participant selection screen with the select-new-message-participant intent and, in
 * place of a tap on a list row, hands a registered contact with id 7 to the shared actions view
 * model. The screen is expected to finish with RESULT_OK and a result intent that the activity's
 * own decoder turns back into the pair (7, true).
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.dravenex.sl2.CTAppExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.presence.PresenceState;
import app.sync.SignedInBackend;
import contacts.list.ContactsMainListItem;
import contactactions.ActionsSharedViewModel;
import intents.IntentFactory;
import kotlin.Pair;

/** A participant picked on the selection screen goes back to the caller as (id, registered). */
@RunWith(RobolectricTestRunner.class)
public class NewConversationActivityTest {

    @Test
    public void pickedParticipantIsReturned() throws Exception {
        Intent intent = IntentFactory.newConversationIntent(CTAppExtension.getAppContext(),
                "SELECT_NEW_MESSAGE_PARTICIPANT", null, null);
        NewConversationActivity activity = Robolectric.buildActivity(NewConversationActivity.class, intent).setup().get();
        // Scoped to the activity, so it is the same instance anything else gets from the
        // activity's view model store.
        ActionsSharedViewModel viewModel = new ViewModelProvider(activity).get(ActionsSharedViewModel.class);

        // a registered contact tapped in the list
        viewModel.selectContact(new ContactsMainListItem.SL2Contact(7L, true, "Bob Baker", null, null, null, null, null, null,
                PresenceState.Offline, null, false, null, null));
        // The await result is not checked here; the assertion after it does that.
        SignedInBackend.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Decoded with the activity's own helper, so the test does not depend on the result's
        // extra keys.
        Pair<Long, Boolean> picked = NewConversationActivity.getSelectedContactResult(shadowOf(activity).getResultIntent());
        assertEquals(Long.valueOf(7L), picked.getFirst());
        assertEquals(Boolean.TRUE, picked.getSecond());
    }
}
