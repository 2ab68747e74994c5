/*
 * Starts alice's session against the local backend with a network that reports internet access.
 * Carol logs in directly to get her token and member id, and one full sync leaves one stored
 * message. From carol's profile, the Message button starts the conversation activity. The test
 * builds that activity from the same intent, so the conversation id comes from the profile. A sent
 * text is then checked three ways: by polling carol's messages on the backend, by scanning the
 * thread's views, and by reading the stored row's member id.
 */
package app.conversation2;

import host.Shown;
import static app.sync.SignedInBackend.await;
import static app.sync.SignedInBackend.count;
import static app.sync.SignedInBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTConversationActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile.PersonProfileActivity;
import com.dravenex.sl2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.chat.model.ConversationBean;
import app.contacts.ConversationGateway;
import app.contacts2.DatabaseManager;
import app.sync.SignedInBackend;
import app.sync.SyncManager;
import intents.IntentFactory;

/**
 * Alice, signed in with no conversation with carol, taps Message on carol's profile: the conversation
 * is created, listed for alice at once, and a typed text reaches carol and shows in the thread as
 * alice's; a blank text is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationFromProfileTest {
    /**
     * carolId opens her profile, and carolToken reads her messages from the backend.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend signedIn;
    private long carolId;
    private String carolToken;

    @Before
    public void signIn() throws Exception {
        // a device's network reaches the internet; Robolectric's default one lacks that capability
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        signedIn = new SignedInBackend();
        // Carol logs in straight against the backend rather than through the app, so the app stays
        // signed in as alice.
        JSONObject carol = post("Login", new JSONObject().put("UserName", "carol").put("Password", "carol-pass"));
        carolToken = carol.getString("AuthenticationToken");
        carolId = carol.getJSONArray("Members").getJSONObject(0).getLong("MemberId");
        SyncManager.getInstance().runFullSync(app);
        // One stored message and a finished sync mark the end of setup; later tests compare counts
        // against this one.
        assertTrue("the sync did not end", await(() -> count("TABLE_MSG") == 1 && !SyncManager.isSyncRunning()));
    }

    @After
    public void stop() {
        // The null check covers a setup that failed before the backend was assigned.
        if (signedIn != null) signedIn.stop();
    }

    @Test
    public void messageOnAProfileOpensANewConversationWhereATypedTextIsSent() throws Exception {
        CTConversationActivity thread = openConversationWithCarol();
        long conversationId = thread.conversationId;
        boolean listed = false;
        // The conversation counts as listed if any of alice's conversations has the id the new
        // thread holds.
        for (ConversationBean bean : ConversationGateway.getInstance().getConversations(signedIn.aliceId)) {
            listed |= bean.getConversationId() == conversationId;
        }
        assertTrue("the new conversation is not listed for alice", listed);

        send(thread, "see you at noon");

        assertTrue("carol never got it", await(() -> carolsMessages().contains("see you at noon")));
        assertTrue("the thread does not show it", await(() -> ConversationThreadTest.shows(thread.getWindow().getDecorView(), "see you at noon")));
        // The row is read by its body, and storedMemberId gives 0 if no row matches, which would
        // fail against alice's id.
        assertEquals("stored as alice's", signedIn.aliceId, storedMemberId("see you at noon"));
    }

    @Test
    public void aBlankTextIsNotSent() throws Exception {
        CTConversationActivity thread = openConversationWithCarol();

        send(thread, "   ");

        // The condition never holds, so this call only lets queued work and any send run before
        // the counts are checked.
        await(() -> false);
        assertEquals(1, count("TABLE_MSG"));
        // Carol has no messages at all, so the blank text would have shown up as a body in the
        // list.
        assertEquals("[]", carolsMessages());
    }

    private CTConversationActivity openConversationWithCarol() throws Exception {
        PersonProfileActivity profile = Robolectric.buildActivity(PersonProfileActivity.class,
                IntentFactory.contactDetailsIntent(app, signedIn.aliceId, carolId, true)).setup().get();
        assertTrue("carol's profile did not load", await(() -> ConversationThreadTest.shows(profile.getWindow().getDecorView(), "Carol Cole")));
        Shown.tap(profile.findViewById(R.id.messageActionBtn));
        // Waiting on the peek leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        assertTrue("no conversation was opened", await(() -> shadowOf(profile).peekNextStartedActivity() != null));
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(CTConversationActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is built from the very intent the profile started, so it opens with
        // whatever conversation the profile resolved.
        return Robolectric.buildActivity(CTConversationActivity.class, opened).setup().get();
    }

    private static void send(CTConversationActivity thread, String text) {
        ((EditText) thread.findViewById(R.id.messageInput)).setText(text);
        Shown.tap(thread.findViewById(R.id.sendButton));
    }

    /**
     * Returns the bodies as the text of a JSON array, so callers test with contains on that text,
     * and "[]" means carol has nothing.
     */
    private String carolsMessages() {
        try {
            JSONArray items = post("ListMessages", new JSONObject().put("AuthenticationToken", carolToken)
                    .put("Filter", new JSONObject())).getJSONObject("Messages").getJSONArray("Items");
            JSONArray bodies = new JSONArray();
            for (int i = 0; i < items.length(); i++) bodies.put(items.getJSONObject(i).getString("Body"));
            return bodies.toString();
        } catch (Exception e) {
            // Failures become AssertionError so that the lambdas passed to await can call this
            // method without declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static long storedMemberId(String body) {
        // Reads through the shared DatabaseManager connection and releases it in finally, so the
        // open and close stay paired even when the query throws.
        try (Cursor c = DatabaseManager.getInstance().openDatabase()
                .rawQuery("SELECT CURRENT_MEMBER_ID FROM TABLE_MSG WHERE BODY=?", new String[]{body})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
