/*
 * Exercises group and conversation profile screens as alice, and holds the static helpers online,
 * next, rowShowing, shows and login that the other screen tests import. signIn resets the shared
 * syncRunning flag, puts the app online through a fresh NetworkMonitor, opens a SignedInBackend
 * session and keeps alice's token. Tests that need synced data run a full sync and wait for table
 * rows and for the sync to stop before building a screen. Each screen is built from the intent its
 * predecessor recorded. Changes are confirmed from the backend's ListGroups and
 * GetConversationDetails replies, waited on through await.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.profile;

import host.Shown;
import static app.sync.SignedInBackend.await;
import static app.sync.SignedInBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.main.MainActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_conversation.NewConversationActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.contacts_group.GroupProfileActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.conversation.ConversationProfileActivity;
import com.dravenex.sl2.R;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.contacts.ContactStore;
import app.contacts2.DatabaseManager;
import app.sync.SignedInBackend;
import app.sync.SyncManager;
import connectivity.NetworkMonitor;
import intents.IntentFactory;

/**
 * Groups and the profiles of a group and of a conversation, as alice reaches them: the groups tab creates a
 * group, and opens a group's profile, where she renames it and whose buttons open the group's chat and its members picker; a group conversation's profile opens its admins
 * editor, which lists the conversation's participants, and makes one an admin.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Null if the constructor throws; stop checks it.
     */
    private SignedInBackend session;
    /**
     * Kept for direct backend calls in groupNames and isAdmin without a new login each time.
     */
    private String aliceToken;

    @Before
    public void signIn() throws Exception {
        // a sync left running by an earlier test's app would hold off this one's
        SyncManager.syncRunning.set(false);
        // Uses this class's online helper, which also drops the cached NetworkMonitor.
        online(app);
        session = new SignedInBackend();
        aliceToken = login("alice");
    }

    @After
    public void stop() {
        if (session != null) session.stop();
    }

    @Test
    public void groupFromTheGroupsTabIsRenamedOnItsProfile() throws Exception {
        MainActivity main = groupsTabShowingWard();
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        Shown.tap(rowShowing(groups, "Ward"));
        // next asserts that the tap started something before the intent is used.
        Intent opened = next(main);
        assertEquals(GroupProfileActivity.class.getName(), opened.getComponent().getClassName());

        GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class, opened).setup().get();
        TextView title = profile.findViewById(R.id.titleText);
        // contentEquals compares against the CharSequence from getText without converting it
        // first.
        assertTrue("the profile does not show the group", await(() -> "Ward".contentEquals(title.getText())));
        // A name of spaces only must be refused, so the screen rejects blank names after trimming
        // and not just empty ones.
        rename(profile, "  ");
        assertEquals("an empty name is not refused", app.getString(R.string.errSubjectEmpty), ShadowToast.getTextOfLatestToast());
        rename(profile, "Night ward");

        // groupNames returns the whole ListGroups reply as text, so this is a substring match on
        // it.
        assertTrue("the backend kept the old name", await(() -> groupNames().contains("Night ward")));
        assertTrue("the profile shows the old name", await(() -> "Night ward".contentEquals(title.getText())));
    }

    @Test
    public void groupProfileButtonsShowAndOpenTheChatAndTheMembersPicker() throws Exception {
        MainActivity main = groupsTabShowingWard();
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        Shown.tap(rowShowing(groups, "Ward"));
        GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class, next(main)).setup().get();
        // Each of the four buttons must have a background drawable set.
        for (int id : new int[] {R.id.inviteButton, R.id.dispatchButton, R.id.chatButton, R.id.addMembersButton}) {
            assertNotNull("a white label on the white page, unlike Leave", profile.findViewById(id).getBackground());
        }
        Shown.tap(profile.findViewById(R.id.chatButton));
        // Only the target components are compared; the dummy id and name given to groupChat do not
        // matter, since extras are not compared.
        assertEquals(IntentFactory.groupChat(app, 0, "").getComponent(), next(profile).getComponent());
        Shown.tap(profile.findViewById(R.id.addMembersButton));
        assertEquals(IntentFactory.addMembers(app, 0, null).getComponent(), next(profile).getComponent());
    }

    /** The groups tab, once the full sync has brought alice's groups: it lists Ward. */
    private MainActivity groupsTabShowingWard() throws Exception {
        SyncManager.getInstance().runFullSync(app); // as the main screen does when it opens
        // At least one TABLE_GROUPS row and the sync stopped mean alice's groups are stored before
        // the tab is built.
        assertTrue(await(() -> !SyncManager.isSyncRunning() && SignedInBackend.count("TABLE_GROUPS") > 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, IntentFactory.groupsIntent(app)).setup().get();
        assertTrue("the groups tab does not list Ward", shows(main.findViewById(R.id.recyclerView), "Ward"));
        return main;
    }

    @Test
    public void groupRowMenuMessagesTheGroup() throws Exception {
        MainActivity main = groupsTabShowingWard();
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        // rowShowing returns the clickable row; the menu button sits in that row's parent, beside
        // it.
        Shown.tap(((View) rowShowing(groups, "Ward").getParent()).findViewById(R.id.menuButton));
        Shown.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.messageGroup));
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] opened = new Intent[1];
        // Each getNextStartedActivity call consumes one recorded intent, so the intent found on a
        // successful try is kept in the array.
        assertTrue("the group's chat did not open", await(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(NewConversationActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    /**
     * Opens the options popup, chooses rename, fills the dialog and confirms; both idles let the
     * dialog appear and then let the confirm's work run.
     */
    private void rename(GroupProfileActivity profile, String name) {
        Shown.tap(profile.findViewById(R.id.optionsButton));
        Shown.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.editNameOption));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        Shown.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupConversationAdminIsChosenFromItsProfile() throws Exception {
        // Logs bob in only to read his member id from the first entry of the reply's Members
        // array.
        long bobId = post("Login", new JSONObject().put("UserName", "bob").put("Password", "bob-pass"))
                .getJSONArray("Members").getJSONObject(0).getLong("MemberId");
        // Alice creates a Type 1 conversation named Rota with bob as a participant of type 0, then
        // reads back its id.
        long rota = post("CreateConversation", new JSONObject().put("AuthenticationToken", aliceToken).put("Type", 1)
                .put("Subject", "Rota").put("Participants", new JSONArray().put(new JSONObject()
                        .put("ParticipantType", 0).put("MemberId", bobId)))).getLong("ConversationId");
        SyncManager.getInstance().runFullSync(app);
        // At least two conversation rows: the session's conversation plus Rota.
        assertTrue(await(() -> !SyncManager.isSyncRunning() && SignedInBackend.count("TABLE_CONVERSATION") >= 2));

        ConversationProfileActivity profile = Robolectric.buildActivity(ConversationProfileActivity.class,
                new Intent(app, ConversationProfileActivity.class).putExtra(ConversationProfileActivity.CONVERSATION_ID_EXTRA, rota))
                .setup().get();
        TextView title = profile.findViewById(R.id.titleText);
        assertTrue("the profile does not show the conversation", await(() -> "Rota".contentEquals(title.getText())));
        // the profile refreshes the participants first; meanwhile it asks to wait
        assertTrue(await(() -> !profile.presenter.isFavorite()
                && profile.findViewById(R.id.addAdminsContainer).getVisibility() == View.VISIBLE));
        SignedInBackend.drain(); // the sync's and the refresh's stores end before the editor reads them once
        // Reads TABLE_PARTICIPANT directly for a row linking Rota and bob.
        assertTrue("the profile's refresh stores the participants", await(() -> {
            try (android.database.Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT 1 FROM TABLE_PARTICIPANT WHERE CONVERSATION_ID = ? AND MEMBER_ID = ?",
                    new String[] {String.valueOf(rota), String.valueOf(bobId)})) {
                return c.moveToFirst();
            } finally {
                // Each openDatabase is paired with closeDatabase, even when the query throws.
                DatabaseManager.getInstance().closeDatabase();
            }
        }));
        // the editor names its rows once, from the contacts the sync stores
        assertTrue(await(() -> "Bob Baker".equals(ContactStore.getInstance().getContactName(bobId))));
        Shown.tap(profile.findViewById(R.id.addAdminsContainer));

        Intent opened = next(profile);
        assertEquals(EditConversationAdminsActivity.class.getName(), opened.getComponent().getClassName());
        // The editor's extras are read under these literal keys.
        assertEquals(rota, opened.getLongExtra("CONV_ID_EXTRA", -1));
        assertEquals(session.aliceId, opened.getLongExtra("CURR_MEMBER_ID_EXTRA", -1));
        EditConversationAdminsActivity admins = Robolectric.buildActivity(EditConversationAdminsActivity.class, opened).setup().get();
        // The editor finishing right after setup would mean it rejected the conversation it was
        // given.
        assertFalse("the admins editor refused the conversation", admins.isFinishing());
        // the participants the profile's refresh stored
        RecyclerView participants = admins.findViewById(R.id.participantsList);
        assertTrue("the admins editor lists nobody", shows(participants, "Bob Baker"));
        Shown.tap(rowShowing(participants, "Bob Baker"));
        Shown.tap(admins.findViewById(R.id.saveButton));
        // isAdmin returns false until the backend reply shows bob with IsAdmin true, so the wait
        // covers the save's round trip.
        assertTrue("bob was not made an admin", await(() -> isAdmin(rota, bobId)));
    }

    @Test
    public void groupCreatedFromTheGroupsTabIsListed() throws Exception {
        SyncManager.getInstance().runFullSync(app);
        // Waits for synced groups so the groups tab opens with its Add shared group row.
        assertTrue(await(() -> !SyncManager.isSyncRunning() && SignedInBackend.count("TABLE_GROUPS") > 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, IntentFactory.groupsIntent(app)).setup().get();
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        assertTrue(shows(groups, "Add shared group"));
        Shown.tap(rowShowing(groups, "Add shared group"));

        NewConversationActivity picker = Robolectric.buildActivity(NewConversationActivity.class, next(main)).setup().get();
        View contacts = picker.findViewById(R.id.contactsFragmentContainer);
        assertTrue("bob is not offered", shows(contacts, "Bob Baker"));
        Shown.tap(rowShowing(contacts, "Bob Baker"));
        assertTrue("the pick shows no chip", shows(picker.findViewById(R.id.selectedContactListHorizontal), "Bob Baker \u2715"));
        Button done = picker.findViewById(R.id.actionButton);
        // The action button reads Done while the picker is creating a group.
        assertEquals("Done", done.getText().toString());
        Shown.tap(done);
        // With one member picked, Done only shows the select2OrMoreRecipients toast and the picker
        // stays open.
        assertEquals("one member is refused silently", app.getString(R.string.select2OrMoreRecipients), ShadowToast.getTextOfLatestToast());
        assertTrue("carol is not offered", shows(contacts, "Carol Cole"));
        Shown.tap(rowShowing(contacts, "Carol Cole"));
        ((EditText) picker.findViewById(R.id.subjectInput)).setText("Night shift");
        Shown.tap(done);

        // With two members and a subject, Done creates the group and the picker finishes.
        assertTrue("the group was not created", await(picker::isFinishing));
        assertTrue("the backend has no such group", groupNames().contains("Night shift"));
        // The tab built before the picker opened must pick up the new group on its own.
        assertTrue("the groups tab does not list it", shows(groups, "Night shift"));
        Shown.tap(rowShowing(groups, "Night shift"));
        // The new group's profile must list both picked members.
        GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class, next(main)).setup().get();
        assertTrue("the profile does not list bob", shows(profile.findViewById(R.id.membersList), "Bob Baker"));
        assertTrue("the profile does not list carol", shows(profile.findViewById(R.id.membersList), "Carol Cole"));
    }

    /** Online, as a device is (Robolectric's network has no internet), for a network monitor that sees it. */
    public static void online(Application app) throws Exception {
        // Robolectric's network reports no internet; SignedInBackend.online is used so the app
        // sees a usable network.
        SignedInBackend.online(app);
        // Clears NetworkMonitor's static instance field by reflection, so the next use creates a
        // monitor that reads the state just set.
        Field monitor = NetworkMonitor.class.getDeclaredField("instance");
        monitor.setAccessible(true);
        monitor.set(null, null);
    }

    public static Intent next(Activity from) {
        // getNextStartedActivity consumes the intent, so a second call returns the next one, or
        // null if none was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        return next;
    }

    /** The clickable row (or view in a row) under that view that shows that text; null while there is none. */
    public static View rowShowing(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            View v = view;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            return v;
        }
        // The loop runs only for ViewGroups; any other view without a match ends in null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Waits until a row under that view shows the text. */
    public static boolean shows(View list, String text) throws InterruptedException {
        // Returns await's answer, false if no row shows the text before the wait ends; the other
        // tests pass that to assertTrue.
        return await(() -> rowShowing(list, text) != null);
    }

    public static String login(String user) throws Exception {
        // Every test user's password is the user name plus -pass; each call does a fresh Login and
        // returns its new token.
        return post("Login", new JSONObject().put("UserName", user).put("Password", user + "-pass")).getString("AuthenticationToken");
    }

    /**
     * Exceptions are swallowed and false is returned, so await simply retries; a member missing
     * from the participants also gives false.
     */
    private boolean isAdmin(long conversationId, long memberId) {
        try {
            JSONArray participants = post("GetConversationDetails", new JSONObject().put("AuthenticationToken", aliceToken)
                    .put("ConversationId", conversationId)).getJSONArray("Participants");
            for (int i = 0; i < participants.length(); i++) {
                JSONObject p = participants.getJSONObject(i);
                if (p.optLong("MemberId") == memberId) return p.getBoolean("IsAdmin");
            }
        } catch (Exception e) {
            // not yet answered
        }
        return false;
    }

    /**
     * An empty string on failure, so a contains check against a real name fails and await retries.
     */
    private String groupNames() {
        try {
            return post("ListGroups", new JSONObject().put("AuthenticationToken", aliceToken)).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
