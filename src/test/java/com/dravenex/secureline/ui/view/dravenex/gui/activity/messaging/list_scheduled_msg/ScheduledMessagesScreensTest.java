/*
 * Drives the scheduled-message screens under Robolectric against a signed-in backend session. Each
 * outcome is checked twice: through the backend's ListScheduledMessages reply and through the list
 * screen's adapter or rows. Under Robolectric a started activity only records its intent, so each
 * handoff is checked by reading the next started intent and passing it to
 * Robolectric.buildActivity to build the following screen. Each test gets a fresh SignedInBackend
 * from signIn and stops it in stop, so the conversationId it exposes and the messages it holds
 * belong to that test alone. Asynchronous work is waited out with SignedInBackend.await on a
 * condition.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.list_scheduled_msg;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.ProfileScreensTest.login;
import static com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.ProfileScreensTest.rowShowing;
import static com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.ProfileScreensTest.shows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.add_update_scheduled_msg.AddUpdateScheduledMessageActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_conversation.NewConversationActivity;
import com.dravenex.sl2.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.sync.SignedInBackend;
import app.sync.SyncManager;
import intents.IntentFactory;
import util.AppPreferences;

/**
 * Scheduled messages as a signed-in user reaches them from the More tab: the list screen's new-message
 * button opens the form, the form sends the message to the backend, and the list shows the backend's copy;
 * a new one-to-one conversation picked from the form goes with the message.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledMessagesScreensTest {
    /**
     * Application context, used to build the intents and to write the preference the second test
     * presets.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Stays null if the SignedInBackend constructor throws, which is why stop checks it.
     */
    private SignedInBackend session;

    @Before
    public void signIn() throws Exception {
        // The session's conversationId is the recipient that every message in these tests is
        // scheduled to.
        session = new SignedInBackend();
    }

    @After
    public void stop() {
        // Without the null check, a failed signIn would add a NullPointerException here on top of
        // the original failure.
        if (session != null) session.stop();
    }

    @Test
    public void messageScheduledFromTheListIsSentAndListed() throws Exception {
        // setup() runs the activity through create, start and resume, so the fab and the adapter
        // exist before the tap.
        ListScheduledMessagesActivity list = Robolectric.buildActivity(ListScheduledMessagesActivity.class,
                IntentFactory.subscriptionsIntent(app)).setup().get();
        // The tap only records the form's intent; the next lines fetch it instead of expecting a
        // running form.
        Shown.tap(list.findViewById(R.id.fab));
        Intent form = shadowOf(list).getNextStartedActivity();
        assertNotNull("the new-message button opened nothing", form);
        assertEquals(AddUpdateScheduledMessageActivity.class.getName(), form.getComponent().getClassName());

        // what the form's pickers hand back: bob's conversation, tomorrow at this time
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // These extras are put on the recorded intent, so the form opens with recipient and date
        // already chosen and only the body is left to type.
        form.putExtra(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_CONVERSATION_ID, session.conversationId)
                .putExtra(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_DATE, tomorrow);
        AddUpdateScheduledMessageActivity add = Robolectric.buildActivity(AddUpdateScheduledMessageActivity.class, form).setup().get();
        // The await result is ignored here; if the body field never appears, the cast on the next
        // line fails instead.
        SignedInBackend.await(() -> add.findViewById(R.id.bodyInput) != null);
        ((EditText) add.findViewById(R.id.bodyInput)).setText("standup moved to nine");
        Shown.tap(add.findViewById(R.id.addUpdateSchedMsgButton));
        // The form finishing is what the test takes as the save having gone through.
        assertTrue("the form did not finish", SignedInBackend.await(add::isFinishing));

        // A fresh login token and IsFullSync true ask the backend for every stored scheduled
        // message; exactly one item means the form sent it once.
        JSONObject listed = SignedInBackend.post("ListScheduledMessages", new JSONObject()
                .put("AuthenticationToken", login("alice")).put("IsFullSync", true));
        assertEquals(1, listed.getJSONObject("Items").getJSONArray("Items").length());

        // The list built before the form ran does not show the new message until this sync button
        // makes it fetch again.
        Shown.tap(list.findViewById(R.id.syncButton));
        assertTrue("the list does not show the backend's message",
                SignedInBackend.await(() -> list.adapter.getItemCount() == 1));
    }

    @Test
    public void twoMessagesAreListedThenOneDisabledAndOneDeletedFromTheirMenus() throws Exception {
        // Two messages are stored straight on the backend, each 86,400,000 ms (24 hours) ahead and
        // addressed to the session's conversation.
        for (String body : new String[]{"first", "second"}) {
            SignedInBackend.post("AddScheduledMessage", new JSONObject().put("AuthenticationToken", login("alice")).put("Body", body)
                    .put("ScheduledTime", System.currentTimeMillis() + 86_400_000L)
                    .put("Recipients", new JSONArray().put(new JSONObject().put("ConversationId", session.conversationId))));
        }
        // Records the scheduled-message disclaimer as already shown before the screen is built, so
        // the screen reads that flag as set.
        AppPreferences.setScheduledMsgDisclaimerShown(app, true);
        ListScheduledMessagesActivity list = Robolectric.buildActivity(ListScheduledMessagesActivity.class,
                IntentFactory.subscriptionsIntent(app)).setup().get();
        // getChildCount counts the rows actually laid out, so 2 means both messages were rendered,
        // not just loaded.
        assertTrue("both rows are not shown", SignedInBackend.await(() -> list.scheduledMessagesList.getChildCount() == 2));

        // A long click on a row's container opens its popup menu, which ShadowPopupMenu hands back
        // as the latest one.
        list.scheduledMessagesList.getChildAt(0).findViewById(R.id.container).performLongClick();
        // The menu items use string resource ids as their identifiers, so R.string.disable picks
        // the Disable entry.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.string.disable, 0);
        assertTrue("the message was not disabled", shows(list.scheduledMessagesList, "Inactive"));
        JSONArray stored = SignedInBackend.post("ListScheduledMessages", new JSONObject().put("AuthenticationToken", login("alice"))
                .put("IsFullSync", true)).getJSONObject("Items").getJSONArray("Items");
        // Which stored item is first is not fixed, so the test only requires that exactly one of
        // the two is enabled.
        assertTrue(stored.getJSONObject(0).getBoolean("Enabled") != stored.getJSONObject(1).getBoolean("Enabled"));

        list.scheduledMessagesList.getChildAt(1).findViewById(R.id.container).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.string.delete, 0);
        // Idling the main looper lets the confirmation dialog show before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Shown.tap(ShadowDialog.getLatestDialog().findViewById(R.id.buttonFirst)); // Yes
        // The adapter dropping from two items to one confirms the delete took effect on the list.
        assertTrue("the message was not deleted", SignedInBackend.await(() -> list.adapter.getItemCount() == 1));
    }

    @Test
    public void messageToANewOneToOnePickedInTheFormIsSent() throws Exception {
        SyncManager.getInstance().runFullSync(app); // the contacts to pick from, as the main screen syncs them
        // One TABLE_MSG row and no running sync mean the session's single message and the contacts
        // are stored locally.
        assertTrue(SignedInBackend.await(() -> SignedInBackend.count("TABLE_MSG") == 1 && !SyncManager.isSyncRunning()));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A null argument opens the form for a new message; date and body come preset, so only the
        // recipient is left to choose.
        AddUpdateScheduledMessageActivity form = Robolectric.buildActivity(AddUpdateScheduledMessageActivity.class,
                IntentFactory.scheduledMessageIntent(app, null).putExtra(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_DATE, tomorrow)
                        .putExtra(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_MESSAGE, "standup moved to nine")).setup().get();
        SignedInBackend.await(() -> form.findViewById(R.id.createNewConv) != null);
        Shown.tap(form.findViewById(R.id.createNewConv));
        // Idling lets the conversation-kind dialog appear before it is read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ListView kinds = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Passes 2 as both position and id; the item view is null because the click only goes to
        // the list's listener.
        kinds.performItemClick(null, 2, 2); // one to one

        // the picker hands bob to the form, which it opens again with the message so far
        Intent picker = shadowOf(form).getNextStartedActivity();
        // The picker is built from the intent the form recorded, as the app would start it.
        NewConversationActivity pick = Robolectric.buildActivity(NewConversationActivity.class, picker).setup().get();
        View contacts = pick.findViewById(R.id.contactsFragmentContainer);
        assertTrue("bob is not offered", shows(contacts, "Bob Baker"));
        Shown.tap(rowShowing(contacts, "Bob Baker"));
        Intent again = shadowOf(pick).getNextStartedActivity();
        assertNotNull("the form was not opened again", again);
        // This second form instance must carry the body and date forward from the intent the
        // picker built, because the test sets neither again.
        AddUpdateScheduledMessageActivity picked = Robolectric.buildActivity(AddUpdateScheduledMessageActivity.class, again).setup().get();
        SignedInBackend.await(() -> picked.findViewById(R.id.addUpdateSchedMsgButton) != null);
        assertTrue("the one-to-one recipient is not named", shows(picked.findViewById(R.id.messageDetailsContainer), "Bob Baker"));
        Shown.tap(picked.findViewById(R.id.addUpdateSchedMsgButton));

        assertTrue("the form did not finish", SignedInBackend.await(picked::isFinishing));
        JSONObject listed = SignedInBackend.post("ListScheduledMessages", new JSONObject()
                .put("AuthenticationToken", login("alice")).put("IsFullSync", true));
        // One backend item shows the message with the new one-to-one recipient was saved.
        assertEquals(1, listed.getJSONObject("Items").getJSONArray("Items").length());
    }

    @Test
    public void existingOneToOneIsPickedUnderTheOtherPartysName() throws Exception {
        SyncManager.getInstance().runFullSync(app);
        assertTrue(SignedInBackend.await(() -> SignedInBackend.count("TABLE_MSG") == 1 && !SyncManager.isSyncRunning()));
        // No extras, so the form starts empty and the only pick made is the existing conversation.
        AddUpdateScheduledMessageActivity form = Robolectric.buildActivity(AddUpdateScheduledMessageActivity.class,
                IntentFactory.scheduledMessageIntent(app, null)).setup().get();
        SignedInBackend.await(() -> form.findViewById(R.id.addExistingConversations) != null);
        Shown.tap(form.findViewById(R.id.addExistingConversations));
        // Tapping addExistingConversations shows a list inside the same form, so no intent is
        // read.
        SignedInBackend.await(() -> form.findViewById(R.id.list) != null);
        assertTrue("bob's conversation is not named", shows(form.findViewById(R.id.list), "Bob Baker"));
        Shown.tap(rowShowing(form.findViewById(R.id.list), "Bob Baker"));
        // A pick appears in selectedList as a chip, the contact's name followed by a remove mark.
        assertTrue("the pick is not named", shows(form.findViewById(R.id.selectedList), "Bob Baker \u2715"));
    }
}
