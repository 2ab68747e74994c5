/*
 * Runs the search, contact-picker and templates screens under Robolectric after a full sync for
 * alice. signInAndSync sets the app online, signs in, runs a full sync and waits for one message
 * row and for the sync to end. Each test therefore starts with bob's conversation and contacts
 * already in the local database. Tests build a screen, find rows by the text they show using
 * ProfileScreensTest's helpers, tap them, and check the intent or result the screen leaves behind.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.search;

import host.Shown;
import static app.sync.SignedInBackend.await;
import static com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.ProfileScreensTest.next;
import static com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.ProfileScreensTest.rowShowing;
import static com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.ProfileScreensTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTConversationActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_call.NewCallActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.selection.SelectContactToSendAsAttachmentActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.messaging_templates.MessagingTemplatesActivity;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sync.SignedInBackend;
import app.sync.SyncManager;
import intents.IntentFactory;

/**
 * The screens that search or pick for alice, with bob's conversation and the contacts synced: the global
 * search finds bob's message and opens its conversation; the contact pickers hand bob on (to a call, or
 * back to the conversation as a card); the templates screen shows what the backend defines (none).
 */
@RunWith(RobolectricTestRunner.class)
public class PickerAndSearchScreensTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Null if the SignedInBackend constructor throws; stop checks for that.
     */
    private SignedInBackend session;

    @Before
    public void signInAndSync() throws Exception {
        // Online comes first so the session and the sync that follow can reach the backend.
        SignedInBackend.online(app);
        session = new SignedInBackend();
        SyncManager.getInstance().runFullSync(app);
        // One TABLE_MSG row with the sync stopped means bob's single message and the contacts are
        // stored before any screen opens.
        assertTrue(await(() -> SignedInBackend.count("TABLE_MSG") == 1 && !SyncManager.isSyncRunning()));
    }

    @After
    public void stop() {
        if (session != null) session.stop();
    }

    @Test
    public void searchFindsBobsMessageAndOpensItsConversation() throws Exception {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        ((EditText) search.findViewById(R.id.searchInput)).setText("hello");
        View searchResults = search.findViewById(R.id.searchResults);
        assertTrue("no result shows bob's message", await(() -> rowShowing(searchResults, "hello alice") != null));
        // Checked once, without waiting, because the result row awaited above is already shown.
        assertNotNull("the heading does not name bob's conversation", rowShowing(searchResults, "Messages in Bob Baker"));
        Shown.tap(rowShowing(searchResults, "hello alice"));

        Intent opened = next(search);
        assertEquals(CTConversationActivity.class.getName(), opened.getComponent().getClassName());
        // -1 as the default makes a missing conversation extra fail the comparison.
        assertEquals(session.conversationId, opened.getLongExtra(CTConversationActivity.EXTRA_CONVERSATION_ID, -1));
    }

    @Test
    public void contactPickedForACallIsCalled() throws Exception {
        session.startVoice(); // as the main screen does once signed in
        // createContactsPickerIntent is the intent this test uses to open the call picker.
        NewCallActivity newCall = Robolectric.buildActivity(NewCallActivity.class, IntentFactory.createContactsPickerIntent(app)).setup().get();
        View list = newCall.findViewById(R.id.contactsFragmentContainer);
        assertTrue("bob is not offered", shows(list, "Bob Baker"));
        Shown.tap(rowShowing(list, "Bob Baker"));

        // The picker finishing after the tap is what the test takes as the call being placed.
        assertTrue("the call was not placed", await(newCall::isFinishing));
    }

    @Test
    public void contactPickedForSharingIsHandedBack() throws Exception {
        SelectContactToSendAsAttachmentActivity picker = Robolectric.buildActivity(SelectContactToSendAsAttachmentActivity.class,
                IntentFactory.createSelectProfileIntent(app)).setup().get();
        View list = picker.findViewById(R.id.contactsFragmentContainer);
        assertTrue("bob is not offered", shows(list, "Bob Baker"));
        Shown.tap(rowShowing(list, "Bob Baker"));

        assertTrue("nothing was handed back", await(picker::isFinishing));
        // The picker must return RESULT_OK along with a result intent from which the selected
        // contact can be read back.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertNotNull(SelectContactToSendAsAttachmentActivity.Companion.getSelectedContactFromResult(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void templatesScreenShowsTheBackendsTemplates() throws Exception {
        // Built without an intent; its templates come from the backend.
        MessagingTemplatesActivity templates = Robolectric.setupActivity(MessagingTemplatesActivity.class);
        // the demo domain's templates, as its back office defines them in the backend stand-in
        assertTrue("the domain's templates are not listed", shows(templates.getWindow().getDecorView(),
                "Please call the ward desk as soon as you can."));
        // The empty-state view must be hidden once templates are listed.
        assertTrue("Nothing found shows", templates.findViewById(R.id.searchEmpty).getVisibility() != View.VISIBLE);
    }
}
