/*
 * Drives the conversation screen with alice signed in against the local backend. Setup runs one
 * full sync and waits until bob's conversation and its one message are stored. It then opens the
 * thread and waits until bob's "hello alice" is shown. Each test acts through the views (typing,
 * taps, menu items, dialogs and intent results) and checks two things: what bob's account holds on
 * the backend, polled through ListMessages, and what the screen shows. The static shows helper
 * does the screen check by scanning the view tree, and ConversationFromProfileTest uses it too.
 * Tests that add server-side messages run another full sync and open a new activity to see them.
 */
package app.conversation2;

import host.Shown;
import static app.sync.SignedInBackend.await;
import static app.sync.SignedInBackend.count;
import static app.sync.SignedInBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTConversationActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.add_update_scheduled_msg.AddUpdateScheduledMessageActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.di2.AppDataWiper;
import app.sync.SignedInBackend;
import com.dravenex.secureline.executive.service.LoginServiceE;
import util.AppPreferences;
import app.sync.SyncManager;

/**
 * The conversation screen, signed in as alice with bob's conversation synced: a typed text is
 * sent, the backend stores it for bob and the thread shows it; bob, signing in afterwards on his own
 * device, finds it in his thread under the unread divider; a blank text is not sent; a file picked from the composer's menu reaches bob, and
 * alice's row reads sent; an approved messaging template picked there reaches him with its id, and a quick response picked there reaches him too; the open attachments
 * menu leaves the text field on screen and its button closes it; a file bob sends shows its icon; bob's message in a group is signed with his name; the header names bob and opens the conversation's
 * profile, which lists its participants.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationThreadTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend signedIn;
    /**
     * The thread opened in setup on bob's conversation as alice; most tests act on it.
     */
    private CTConversationActivity screen;

    @Before
    public void openConversation() throws Exception {
        signedIn = new SignedInBackend();
        SyncManager.getInstance().runFullSync(app);
        // Setup is done only when the sync has ended with exactly one message and one conversation
        // stored, the baseline the later counts are measured against.
        assertTrue("bob's conversation was not synced",
                await(() -> count("TABLE_MSG") == 1 && count("TABLE_CONVERSATION") == 1 && !SyncManager.isSyncRunning()));
        screen = Robolectric.buildActivity(CTConversationActivity.class,
                CTConversationActivity.createIntent(app, signedIn.conversationId, signedIn.aliceId)).setup().get();
        // Waiting for bob's message on screen ensures the list is loaded before a test types or
        // taps.
        assertTrue("the thread does not show bob's message", await(() -> shows(screen.getWindow().getDecorView(), "hello alice")));
    }

    @After
    public void stop() {
        if (signedIn != null) signedIn.stop();
    }

    @Test
    public void aTypedTextIsSentToBobAndShownInTheThread() throws Exception {
        send("see you at noon");

        // Bob's messages are read from the backend with his token, so this proves delivery
        // independently of alice's stored rows.
        assertTrue("bob never got it", await(() -> bobsMessages().contains("see you at noon")));
        assertTrue("the thread does not show it", await(() -> shows(screen.getWindow().getDecorView(), "see you at noon")));
    }

    @Test
    public void bobSigningInAfterwardsSeesItInHisThread() throws Exception {
        send("see you at noon");
        assertTrue("bob never got it", await(() -> bobsMessages().contains("see you at noon")));
        // Bob's member id comes from a direct Login against the backend and is compared below with
        // the member the app signs in.
        long bobId = post("Login", new JSONObject().put("UserName", "bob").put("Password", "bob-pass"))
                .getJSONArray("Members").getJSONObject(0).getLong("MemberId");

        // bob signs in on his own device (no data of alice's) through the app's own login service, and the app syncs
        AppDataWiper.wipe(app);
        // startLogin only queues the service intent; Robolectric does not run started services by
        // itself. The next line builds the queued service and delivers its start command by hand.
        LoginServiceE.startLogin(app, "bob", "bob-pass", "demo", false);
        Robolectric.buildService(LoginServiceE.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Login is treated as finished once bob is the current member and domain details have been
        // stored for him.
        assertTrue("bob was not signed in", await(() -> AppPreferences.getCurrentMemberId(app) == bobId && count("TABLE_DOMAIN_DETAILS") > 0));
        SyncManager.getInstance().runFullSync(app);
        // Bob's counts are taken for his member id. Two messages means his own hello plus alice's
        // text, and he has one conversation.
        assertTrue("alice's message was not synced for bob", await(() -> count("TABLE_MSG", bobId) == 2 && count("TABLE_CONVERSATION", bobId) == 1 && !SyncManager.isSyncRunning()));

        CTConversationActivity bobsScreen = Robolectric.buildActivity(CTConversationActivity.class,
                CTConversationActivity.createIntent(app, signedIn.conversationId, bobId)).setup().get();
        assertTrue("bob's thread does not list it", await(() -> shows(bobsScreen.getWindow().getDecorView(), "see you at noon")));
        // No wait is needed here, since the divider must already be on screen once the message
        // list above is.
        assertTrue("no unread divider", shows(bobsScreen.getWindow().getDecorView(), app.getString(R.string.unreadMessagesDivider)));
    }

    @Test
    public void theHeaderNamesBobAndOpensTheProfileWithItsParticipants() throws Exception {
        // The header is searched on its own, so bob's name elsewhere in the thread does not
        // satisfy this.
        assertTrue("the header does not name bob", await(() -> shows(screen.findViewById(R.id.headerContainer), "Bob Baker")));
        Shown.tap(screen.findViewById(R.id.headerContainer));
        // The tap starts the profile at once, so the intent is taken without polling.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConversationProfileActivity.class.getName(), opened.getComponent().getClassName());

        ConversationProfileActivity profile = Robolectric.buildActivity(ConversationProfileActivity.class, opened).setup().get();
        assertTrue("the profile does not list bob", await(() -> shows(profile.findViewById(R.id.participantsList), "Bob Baker")));
        TextView title = profile.findViewById(R.id.header).findViewById(R.id.titleText);
        // The profile's title must name both participants, which the check does by contains on the
        // title text.
        assertTrue("the profile is not named: " + title.getText(), title.getText().toString().contains("Bob")
                && title.getText().toString().contains("Alice"));
        // The participants are already listed here, so the loading spinner must be gone rather
        // than merely hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.participantsLoadingProgressBar).getVisibility());
    }

    @Test
    public void aBlankTextIsNotSent() throws Exception {
        send("   ");

        // Ten rounds of idling the main looper with a 100 ms pause give a send about a second to
        // happen before the counts are checked.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(1, count("TABLE_MSG"));
        // Bob still holds only the message seeded for setup.
        assertEquals("[\"hello alice\"]", bobsMessages());
    }

    @Test
    public void aFilePickedInTheComposerIsSentToBob() throws Exception {
        // online, the user allows what the app asks for, the system's file picker hands back the file the user chose
        SignedInBackend.online(app);
        // Every permission the manifest requests is granted, so no permission prompt interrupts
        // the flow.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        File rota = new File(app.getCacheDir(), "rota.txt");
        Files.write(rota.toPath(), "night rota".getBytes(StandardCharsets.UTF_8));

        // Robolectric's window is not in touch mode, so the panel's buttons would take the focus and hand it to the
        // text field as they go (a device in touch mode gives them none): the text field holds it, as after typing
        screen.findViewById(R.id.messageInput).requestFocus();
        Shown.tap(screen.findViewById(R.id.attachButton));
        shadowOf(Looper.getMainLooper()).idle();
        Shown.tap(screen.findViewById(R.id.sendFileButton));
        shadowOf(Looper.getMainLooper()).idle();
        // The send-file button must start a picker with ACTION_GET_CONTENT. Its result carries the
        // file's Uri, just as a picker returns the chosen file.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(rota)));

        // The file's name is looked for in bob's full items JSON, since a file need not arrive as
        // a plain body.
        assertTrue("bob never got the file", await(() -> bobsItems().contains("rota.txt")));
        String sent = app.getString(R.string.deliveryStatusSent);
        // Both labels are checked, because "sent" on screen alone would pass while the row still
        // also showed "sending".
        assertTrue("alice's row still reads sending", await(() -> shows(screen.getWindow().getDecorView(), sent)
                && !shows(screen.getWindow().getDecorView(), app.getString(R.string.deliveryStatusSending))));
    }

    @Test
    public void theOpenAttachMenuLeavesTheFieldOnScreenAndItsButtonClosesIt() {
        screen.findViewById(R.id.messageInput).requestFocus(); // as in the test above: the panel's buttons take no focus
        Shown.tap(screen.findViewById(R.id.attachButton));
        shadowOf(Looper.getMainLooper()).idle();
        // The urgent button exists only while the menu is open. After the second tap it cannot be
        // found at all, so closing removes the menu's views rather than hiding them.
        assertNotNull("the menu did not open", screen.findViewById(R.id.urgentButton));
        // A null from Shown.why is taken to mean the field is still on screen; anything else is
        // shown as the failure message.
        assertNull("the menu pushed the field away", Shown.why(screen.findViewById(R.id.messageInput)));
        Shown.tap(screen.findViewById(R.id.attachButton));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the menu stays open", screen.findViewById(R.id.urgentButton));
    }

    @Test
    public void scheduleMessageInTheComposerOpensTheFormWithThisConversationAndTheText() {
        ((EditText) screen.findViewById(R.id.messageInput)).setText("see you at nine");
        screen.findViewById(R.id.messageInput).requestFocus(); // as in the tests above: the panel's buttons take no focus
        Shown.tap(screen.findViewById(R.id.attachButton));
        shadowOf(Looper.getMainLooper()).idle();
        Shown.tap(screen.findViewById(R.id.scheduleMessageButton));
        shadowOf(Looper.getMainLooper()).idle();
        // The first use shows the disclaimer; the form opens once it is accepted.
        assertNull("the form opened before the disclaimer", shadowOf(screen).peekNextStartedActivity());
        androidx.appcompat.app.AlertDialog disclaimer = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the disclaimer is not shown", disclaimer != null && disclaimer.isShowing());
        Shown.tap(disclaimer.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        // The form is started only after the disclaimer's positive button, so no intent was queued
        // before that tap.
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the form did not open", form);
        assertEquals(AddUpdateScheduledMessageActivity.class.getName(), form.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of matching.
        assertEquals(signedIn.conversationId, form.getLongExtra(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_CONVERSATION_ID, -1L));
        assertEquals("see you at nine", form.getStringExtra(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_MESSAGE));
    }

    @Test
    public void aTemplatePickedInTheComposerIsSentToBobWithItsId() throws Exception {
        String template = "Please call the ward desk as soon as you can.";
        // Alice's domain has four templates once the sync has reached them; only three are offered
        // below.
        assertTrue("the domain's templates were not synced", await(() -> count("TABLE_MESSAGING_TEMPLATES", signedIn.aliceId) == 4));

        screen.findViewById(R.id.messageInput).requestFocus();
        Shown.tap(screen.findViewById(R.id.attachButton));
        shadowOf(Looper.getMainLooper()).idle();
        Shown.tap(screen.findViewById(R.id.buttonMessagingTemplate));
        shadowOf(Looper.getMainLooper()).idle();
        // the approved and pending ones are listed, the rejected one is not
        ListView templates = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getCount counts the adapter's rows, while the loop below can only click rows that have
        // child views.
        assertEquals(3, templates.getCount());
        for (int i = 0; i < templates.getChildCount(); i++) {
            View row = templates.getChildAt(i);
            // Only a row that shows the template's text and is on screen is clicked, mirroring a
            // user's tap on that entry.
            if (shows(row, template) && Shown.why(row) == null) templates.performItemClick(row, i, templates.getItemIdAtPosition(i));
        }

        assertTrue("bob never got it", await(() -> bobsItems().contains(template)));
        JSONArray items = new JSONArray(bobsItems());
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("Body").equals(template)) {
                // Each body equal to the template must carry a positive MessagingTemplateId, so
                // the send kept the template's link rather than only its text.
                assertTrue("sent without its id", items.getJSONObject(i).getLong("MessagingTemplateId") > 0);
            }
        }
    }

    @Test
    public void aQuickResponsePickedInTheComposerIsSentToBob() throws Exception {
        screen.findViewById(R.id.messageInput).requestFocus();
        Shown.tap(screen.findViewById(R.id.attachButton));
        shadowOf(Looper.getMainLooper()).idle();
        Shown.tap(screen.findViewById(R.id.quickResponseButton));
        TextView[] first = new TextView[1];
        // The one-element array lets the polling lambda hand back the first quick response's view,
        // which a lambda could not assign to a local.
        assertTrue("the quick messages are not offered", await(() -> ShadowDialog.getLatestDialog() != null
                && (first[0] = ShadowDialog.getLatestDialog().findViewById(R.id.textView)) != null));
        String text = first[0].getText().toString();
        Shown.tap(first[0]);

        // JSONObject.quote turns the text into its JSON string form, so contains on the JSON text
        // of bob's bodies matches the whole body and copes with escaped characters.
        assertTrue("bob never got it", await(() -> bobsMessages().contains(JSONObject.quote(text))));
    }

    @Test
    public void aFileFromBobIsShownWithItsIcon() throws Exception {
        sendFileFromBob("rota.txt");
        SyncManager.getInstance().runFullSync(app);
        // The sync ends with two messages, alice's hello from bob plus the file, and only then is
        // a new thread opened to read them.
        assertTrue("bob's file was not synced", await(() -> !SyncManager.isSyncRunning() && count("TABLE_MSG") == 2));

        CTConversationActivity thread = Robolectric.buildActivity(CTConversationActivity.class,
                CTConversationActivity.createIntent(app, signedIn.conversationId, signedIn.aliceId)).setup().get();
        // The icon must both exist and be on screen, which Shown.why reports with null.
        assertTrue("the document's icon is not shown", await(() -> thread.findViewById(R.id.fileIcon) != null
                && Shown.why(thread.findViewById(R.id.fileIcon)) == null));
    }

    @Test
    public void bobsMessageInAGroupIsSignedWithHisName() throws Exception {
        // Bob opens a new conversation with alice as participant and posts into it. After the
        // sync, alice holds two messages: the first hello and this one.
        long rota = post("CreateConversation", new JSONObject().put("AuthenticationToken", signedIn.bobToken).put("Type", 1)
                .put("Subject", "Rota").put("Participants", new JSONArray().put(new JSONObject()
                        .put("ParticipantType", 0).put("MemberId", signedIn.aliceId)))).getLong("ConversationId");
        post("SendMessage", new JSONObject().put("AuthenticationToken", signedIn.bobToken).put("ConversationId", rota).put("Body", "rota news"));
        SyncManager.getInstance().runFullSync(app);
        assertTrue("bob's message was not synced", await(() -> !SyncManager.isSyncRunning() && count("TABLE_MSG") == 2));

        CTConversationActivity group = Robolectric.buildActivity(CTConversationActivity.class,
                CTConversationActivity.createIntent(app, rota, signedIn.aliceId)).setup().get();
        assertTrue("the thread does not show it", await(() -> shows(group.getWindow().getDecorView(), "rota news")));
        // In a group, bob's message carries his name in the interlocutorName view.
        assertTrue("it is not signed Bob Baker", shows(group.findViewById(R.id.interlocutorName), "Bob Baker"));
    }

    /** Bob sends a file to the conversation, as his app uploads it (multipart). */
    private void sendFileFromBob(String name) throws Exception {
        // The multipart body is built by hand with the boundary xx. Its data part is the JSON with
        // bob's token and the conversation, and its file part holds the single byte "x" under the
        // given filename.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://localhost:"
                + backend.BackendStandIn.DEFAULT_PORT + "/demo/SendFiles").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
        String body = "--xx\r\nContent-Disposition: form-data; name=\"data\"\r\n\r\n" + new JSONObject()
                .put("AuthenticationToken", signedIn.bobToken).put("ConversationId", signedIn.conversationId)
                + "\r\n--xx\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\nx\r\n--xx--\r\n";
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request, and the upload must be accepted with 200.
        assertEquals(200, c.getResponseCode());
    }

    private void send(String text) {
        ((EditText) screen.findViewById(R.id.messageInput)).setText(text);
        // The text is set directly on the field and sent with the send button, so blank and real
        // texts go through the same path.
        Shown.tap(screen.findViewById(R.id.sendButton));
    }

    private String bobsMessages() {
        try {
            // Like ConversationFromProfileTest's helper, this returns only the bodies as JSON
            // text, so "[\"hello alice\"]" means bob holds just the seeded message.
            JSONArray items = new JSONArray(bobsItems());
            JSONArray bodies = new JSONArray();
            for (int i = 0; i < items.length(); i++) bodies.put(items.getJSONObject(i).getString("Body"));
            return bodies.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String bobsItems() {
        try {
            // All of bob's items come back as JSON text, with every field kept, for tests that
            // look at more than the body.
            return post("ListMessages", new JSONObject().put("AuthenticationToken", signedIn.bobToken)
                    .put("Filter", new JSONObject())).getJSONObject("Messages").getJSONArray("Items").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a shown text view under that view holds exactly that text. */
    static boolean shows(View view, String text) {
        // The search is depth-first, and a TextView matches only on equal content that is also
        // shown. An equal but hidden view does not end the search; the parent's loop goes on to
        // its siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        // A view that is neither a matching TextView nor a group with a matching descendant yields
        // false.
        return false;
    }
}
