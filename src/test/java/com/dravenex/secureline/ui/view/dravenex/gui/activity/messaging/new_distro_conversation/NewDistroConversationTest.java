/*
 * Checks NewDistroConversationActivity end to end against a local backend that each test starts on
 * BackendStandIn's default port. Bob signs in through SignedIn.as. openWithDana then adds a
 * standard contact through ContactsService, waits until the group policy and the contact are in
 * the local stores, and builds the screen for that group. Each test picks the offered contact and
 * taps the action button. It then reads the created conversation back from the backend under
 * alice's or carol's login. stop hands the backend to SignedInBackend.stop after every test.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.new_distro_conversation;

import host.Shown;
import static app.sync.SignedInBackend.await;
import static app.sync.SignedInBackend.post;
import static com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.ProfileScreensTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTConversationActivity;
import com.dravenex.sl2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.chat.model.GroupBean;
import app.contacts.ContactRepository;
import app.contacts.ContactStore;
import app.request.AddContactsRequest2;
import app.sync.SignedInBackend;
import app.tasks.ContactsService;
import backend.BackendStandIn;
import contacts.SignedIn;
import intents.IntentFactory;

/**
 * Bob starts a conversation of his shared group Front desk (alice and carol, on his MBN) with a standard
 * contact: refused while no contact is picked; with one picked and SMS chosen among the MBN's channels,
 * each member of the group gets the conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class NewDistroConversationTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Set only inside each test; stays null if a test fails before starting it, and stop still
     * receives it.
     */
    private BackendStandIn backend;

    @After
    public void stop() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void theSharedGroupsMembersGetTheConversationWithThePickedContact() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        // Puts the app online so its requests reach the backend started on the line above.
        SignedInBackend.online(app);
        // Bob's member id is needed both to own the new contact and to look up his group policies.
        long bob = SignedIn.as("bob", "bob-pass");
        NewDistroConversationActivity screen = openWithDana(bob);
        ListView contacts = screen.findViewById(R.id.contactsList);
        // With no contact picked, the action button only shows the standardContactIsNotSelected
        // toast and the screen stays open.
        Shown.tap(screen.findViewById(R.id.actionButton));
        assertEquals(app.getString(R.string.standardContactIsNotSelected), ShadowToast.getTextOfLatestToast());

        // Position 0 is the single contact, since openWithDana waited for a count of exactly one.
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        Shown.tap(screen.findViewById(R.id.actionButton));
        // The channel dialog shows asynchronously, so the test waits until it exists and has its
        // OK button.
        assertTrue("no channel was offered", await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.okButton) != null));
        Shown.tap(ShadowDialog.getLatestDialog().findViewById(R.id.okButton)); // SMS, the first channel
        assertTrue("the conversation did not open", await(screen::isFinishing));
        // The screen finishes by starting the conversation screen, whose intent is read here.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(CTConversationActivity.class.getName(), opened.getComponent().getClassName());

        // The same first policy that openWithDana opened the screen for, so the conversation must
        // link to its group id.
        long groupId = ContactRepository.getInstance().getPolicies(null, bob).get(0).getGroupId();
        // Both group members must see the conversation, proving it went to each member and not
        // only to bob.
        for (String member : new String[]{"alice", "carol"}) {
            JSONArray listed = post("ListConversations", new JSONObject().put("AuthenticationToken", login(member))
                    .put("Filter", new JSONObject())).getJSONObject("Conversations").getJSONArray("Items");
            assertEquals(member + " lists the group's conversation", 1, listed.length());
            JSONObject conversation = listed.getJSONObject(0);
            assertEquals("Front desk", conversation.getString("Subject"));
            assertEquals(groupId, conversation.getLong("LinkedGroupId"));
            // Channel 1 is the value the assertion labels as SMS.
            assertEquals("over SMS", 1, conversation.getInt("Channel"));
            // The participants are matched as a JSON string, so any field holding the contact's
            // number satisfies it.
            assertTrue("with the contact", conversation.getJSONArray("Participants").toString().contains("+12024561414"));
        }
    }

    @Test
    public void withNoOtherChannelOnTheMbnTheConversationGoesOverSms() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedInBackend.online(app);
        long bob = SignedIn.as("bob", "bob-pass");
        // With the provisioned number removed, the action button creates the conversation without
        // showing a channel dialog.
        post("DeleteProvisionedChannelPhoneNumber", new JSONObject().put("AuthenticationToken", login("bob"))); // SMS alone is left
        NewDistroConversationActivity screen = openWithDana(bob);
        ListView contacts = screen.findViewById(R.id.contactsList);
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        Shown.tap(screen.findViewById(R.id.actionButton));
        assertTrue("the conversation did not open", await(screen::isFinishing));

        JSONObject conversation = post("ListConversations", new JSONObject().put("AuthenticationToken", login("alice"))
                .put("Filter", new JSONObject())).getJSONObject("Conversations").getJSONArray("Items").getJSONObject(0);
        // Only alice is read back here, and the channel must still be the SMS value.
        assertEquals("over SMS", 1, conversation.getInt("Channel"));
    }

    /** Adds the standard contact Dana Diaz and opens the new conversation of bob's shared group, which offers her. */
    private NewDistroConversationActivity openWithDana(long bob) throws Exception {
        // The request's fields are positional; only the first name, last name and phone number are
        // set.
        AddContactsRequest2 dana = new AddContactsRequest2("Dana", null, "Diaz", null, null, null, "+12024561414", 0, null, false);
        // Setting bob's member id makes the contact his, so it appears in his group's screen.
        dana.setMemberId(bob);
        ContactsService.getInstance().addStandardContact(dana);
        // The screen reads both stores when it opens, so both must be filled first; the contact is
        // looked up by its phone number.
        assertTrue("the shared group and the contact were not synced", await(() -> !ContactRepository.getInstance().getPolicies(null, bob).isEmpty()
                && ContactStore.getInstance().getSummaryByName("+12024561414") != null));
        GroupBean group = ContactRepository.getInstance().getPolicies(null, bob).get(0);

        // groupChat carries the group's id and name, the two values the screen is opened with.
        NewDistroConversationActivity screen = Robolectric.buildActivity(NewDistroConversationActivity.class,
                IntentFactory.groupChat(app, group.getGroupId(), group.getName())).setup().get();
        ListView contacts = screen.findViewById(R.id.contactsList);
        // A count of exactly one lets callers click position 0 knowing it is the added contact.
        assertTrue("the standard contact is not offered", await(() -> contacts.getCount() == 1));
        return screen;
    }
}
