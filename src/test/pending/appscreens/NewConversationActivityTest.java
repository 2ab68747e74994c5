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

import app.admins.callbacks.ActionEvent;
import contactactions.ActionsSharedViewModel;
import intents.IntentFactory;
import kotlin.Pair;
import mime.Event;

/** A participant picked on the selection screen goes back to the caller as (id, registered). */
@RunWith(RobolectricTestRunner.class)
public class NewConversationActivityTest {

    @Test
    public void pickedParticipantIsReturned() {
        Intent intent = IntentFactory.newConversationIntent(CTAppExtension.getAppContext(),
                "SELECT_NEW_MESSAGE_PARTICIPANT", null, null);
        NewConversationActivity activity = Robolectric.buildActivity(NewConversationActivity.class, intent).setup().get();
        ActionsSharedViewModel viewModel = new ViewModelProvider(activity).get(ActionsSharedViewModel.class);

        viewModel.getUiEvents().setValue(new Event<>(new ActionEvent.NewMessageParticipantSelected(7L, true)));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Pair<Long, Boolean> picked = NewConversationActivity.getSelectedContactResult(shadowOf(activity).getResultIntent());
        assertEquals(Long.valueOf(7L), picked.getFirst());
        assertEquals(Boolean.TRUE, picked.getSecond());
    }
}
