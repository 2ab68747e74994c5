package com.dravenex.secureline.ui.view.dravenex.gui.activity.profile;

import static app.sync.SignedInBackend.await;
import static app.sync.SignedInBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.main.MainActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.contacts_group.GroupProfileActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.conversation.ConversationProfileActivity;
import com.dravenex.sl2.R;

import org.json.JSONArray;
import org.json.JSONObject;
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
 * The profiles of a group and of a conversation, as alice reaches them: the groups tab opens a group's
 * profile, where she renames it; a group conversation's profile opens the admins editor, which makes bob
 * an admin on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend session;
    private String aliceToken;

    @Before
    public void signIn() throws Exception {
        // the main screen's sync-once flag lives in a companion object, which outlives each test's app
        com.dravenex.secureline.ui.view.dravenex.gui.activity.main.BaseMainActivity.Companion.resetSyncFlag();
        SyncManager.syncRunning.set(false);
        session = new SignedInBackend();
        aliceToken = login("alice");
    }

    @After
    public void stop() {
        if (session != null) session.stop();
    }

    @Test
    public void groupFromTheGroupsTabIsRenamedOnItsProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, IntentFactory.groupsIntent(app)).setup().get();
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        assertTrue("the groups tab does not list Ward", shows(groups, "Ward"));
        rowShowing(groups, "Ward").performClick();
        Intent opened = next(main);
        assertEquals(GroupProfileActivity.class.getName(), opened.getComponent().getClassName());

        GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class, opened).setup().get();
        TextView title = profile.findViewById(R.id.titleText);
        assertTrue("the profile does not show the group", await(() -> "Ward".contentEquals(title.getText())));
        profile.renameGroup("Night ward"); // the answer of the screen's name dialog

        assertTrue("the backend kept the old name", await(() -> groupNames().contains("Night ward")));
        assertTrue("the profile shows the old name", await(() -> "Night ward".contentEquals(title.getText())));
    }

    @Test
    public void conversationProfileOpensTheAdminsEditorWhichMakesBobAnAdmin() throws Exception {
        long bobId = post("Login", new JSONObject().put("UserName", "bob").put("Password", "bob-pass"))
                .getJSONArray("Members").getJSONObject(0).getLong("MemberId");
        long rota = post("CreateConversation", new JSONObject().put("AuthenticationToken", aliceToken).put("Type", 1)
                .put("Subject", "Rota").put("Participants", new JSONArray().put(new JSONObject()
                        .put("ParticipantType", 0).put("MemberId", bobId)))).getLong("ConversationId");
        SyncManager.getInstance().runFullSync(app);
        assertTrue(await(() -> !SyncManager.isSyncRunning() && SignedInBackend.count("TABLE_CONVERSATION") >= 2));

        ConversationProfileActivity profile = Robolectric.buildActivity(ConversationProfileActivity.class,
                new Intent(app, ConversationProfileActivity.class).putExtra(ConversationProfileActivity.CONVERSATION_ID_EXTRA, rota))
                .setup().get();
        TextView title = profile.findViewById(R.id.titleText);
        assertTrue("the profile does not show the conversation", await(() -> "Rota".contentEquals(title.getText())));
        // the profile fetches the participants first
        assertTrue("the participants were not stored", await(() -> SignedInBackend.count("TABLE_PARTICIPANT") >= 2));
        assertTrue(await(() -> profile.findViewById(R.id.addAdminsContainer).getVisibility() == View.VISIBLE));
        profile.findViewById(R.id.addAdminsContainer).performClick();
        Intent opened = next(profile);
        assertEquals(EditConversationAdminsActivity.class.getName(), opened.getComponent().getClassName());

        EditConversationAdminsActivity admins = Robolectric.buildActivity(EditConversationAdminsActivity.class, opened).setup().get();
        RecyclerView participants = admins.findViewById(R.id.participantsList);
        assertTrue("bob is not listed", shows(participants, "Bob"));
        rowShowing(participants, "Bob").performClick();
        admins.findViewById(R.id.saveButton).performClick();

        assertTrue("bob was not made an admin", await(() -> isAdmin(rota, bobId)));
    }

    private static Intent next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        return next;
    }

    /** The clickable row (or view in a row) under that view that shows that text; null while there is none. */
    public static View rowShowing(View list, String text) {
        return clickableShowing(list, text);
    }

    private static View clickableShowing(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            View v = view;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            return v;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickableShowing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Waits until a row under that view shows the text. */
    public static boolean shows(View list, String text) throws InterruptedException {
        boolean shown = await(() -> rowShowing(list, text) != null);
        if (!shown) System.err.println("DEBUG " + dump(list.getRootView()));
        return shown;
    }

    public static String dump(View v) { // DEBUG
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        b.append(" [").append(v.getClass().getSimpleName()).append(v.getId() > 0 ? ":" + v.getResources().getResourceEntryName(v.getId()) : "");
        if (v instanceof TextView) b.append(" '").append(((TextView) v).getText()).append("'");
        if (v instanceof RecyclerView) b.append(" items=").append(((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount()).append(" ").append(v.getWidth()).append("x").append(v.getHeight());
        b.append("]");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static String login(String user) throws Exception {
        return post("Login", new JSONObject().put("UserName", user).put("Password", user + "-pass")).getString("AuthenticationToken");
    }

    private String groupNames() {
        try {
            return post("ListGroups", new JSONObject().put("AuthenticationToken", aliceToken)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    private boolean isAdmin(long conversationId, long memberId) {
        try {
            JSONArray participants = post("GetConversationDetails", new JSONObject().put("AuthenticationToken", aliceToken)
                    .put("ConversationId", conversationId)).getJSONArray("Participants");
            for (int i = 0; i < participants.length(); i++) {
                JSONObject p = participants.getJSONObject(i);
                if (p.optLong("MemberId") == memberId) return p.optBoolean("IsAdmin");
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
