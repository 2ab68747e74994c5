/*
 * Opens screens of a signed-in member after a full sync and checks what they display. Setup marks
 * the app online, creates the backend session and waits until the sync has stored exactly one
 * message and some number metadata, which is the starting state every test assumes; teardown stops
 * the session. Screens are built with Robolectric and polled with await wherever they fill in
 * later. One test edits TABLE_MBN_METADATA directly before opening a screen. The shows helper
 * searches a view tree for a TextView containing given text.
 */
package screens;

import static app.sync.SignedInBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.shim.android.system.linkify.SecureLinkifyActionChooser;
import com.dravenex.secureline.shim.container.good.service.SecureGDServiceProvider;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTMessageInfoActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.CTChangePrimaryMbnScreen;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import app.brilemex.EventBus;
import app.contacts2.DatabaseManager;
import app.sync.SignedInBackend;
import app.sync.SyncManager;
import pe.AuthorizationState;

/** Screens of a signed-in member (alice, synced from the backend stand-in) that no other test starts. */
@RunWith(RobolectricTestRunner.class)
public class SignedInScreensTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Set in setup and stopped in teardown; the null check covers a setup that failed before
     * construction.
     */
    private SignedInBackend session;

    @Before
    public void signInAndSync() throws Exception {
        SignedInBackend.online(app);
        session = new SignedInBackend();
        SyncManager.getInstance().runFullSync(app); // as the main screen does when it opens
        // Exactly one message is required so the message-info test can expect two after adding one
        // more.
        assertTrue("the full sync did not store bob's message", await(() -> !SyncManager.isSyncRunning()
                && SignedInBackend.count("TABLE_MSG") == 1 && SignedInBackend.count("TABLE_MBN_METADATA") > 0));
    }

    @After
    public void stop() {
        if (session != null) session.stop();
    }

    @Test
    public void changePrimaryNumberListsTheNumberAsPrimaryWithItsChannels() throws Exception {
        CTChangePrimaryMbnScreen screen = Robolectric.buildActivity(CTChangePrimaryMbnScreen.class).setup().get();
        ViewGroup messaging = screen.findViewById(R.id.messagingContainer);
        // After the sync alice has one number, so the messaging list settles at one row.
        assertTrue("no number listed", await(() -> messaging.getChildCount() == 1));
        View row = messaging.getChildAt(0);
        // Non-digits are stripped, so the check holds whatever formatting the screen gives the
        // number.
        assertEquals("15550200001", ((TextView) row.findViewById(R.id.nameText)).getText().toString().replaceAll("[^0-9]", ""));
        assertEquals(View.VISIBLE, row.findViewById(R.id.mbnPrimaryFlag).getVisibility());
        TextView channels = row.findViewById(R.id.mbnPhoneProvisionedChannels);
        // The channel line is filled in after the screen opens, so it is polled rather than read
        // once.
        assertTrue("the number's channel line is not shown", await(() -> channels.getVisibility() == View.VISIBLE
                && channels.getText().toString().startsWith("Channel: ")));
    }

    @Test
    public void aVoiceRowOfTheMessagingPrimaryNumberIsMadePrimaryForBoth() throws Exception {
        // alice's number is primary for calls only; a second number of hers is primary for messages
        android.database.sqlite.SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            // Bind arguments for both statements; the same member id selects alice's rows.
            Object[] alice = {session.aliceId};
            db.execSQL("UPDATE TABLE_MBN_METADATA SET PRIMARY_TYPE = 1 WHERE MEMBER_ID = ?", alice);
            // Builds the column list from the schema enum, skipping its first constant and joining
            // the rest with commas; the insert below copies exactly those columns.
            String columns = java.util.Arrays.stream(schema.ContactsSchema.MbnMetadataColumns.values()).skip(1)
                    .map(Enum::name).collect(java.util.stream.Collectors.joining(", "));
            // The SELECT reuses the column list with three text substitutions: an MBN_ID column is
            // shifted by 1000 so the copy gets a distinct id, the MBN column becomes a literal
            // number, and PRIMARY_TYPE becomes 2. Matching "MBN, " with its comma leaves MBN_ID
            // untouched.
            db.execSQL("INSERT INTO TABLE_MBN_METADATA (" + columns + ") SELECT " + columns.replace("MBN_ID", "MBN_ID + 1000")
                    .replace("MBN, ", "'+15550200009', ").replace("PRIMARY_TYPE", "2") + " FROM TABLE_MBN_METADATA WHERE MEMBER_ID = ?", alice);
        } finally {
            // In finally so the database opened above is released even when a statement fails.
            DatabaseManager.getInstance().closeDatabase();
        }
        CTChangePrimaryMbnScreen screen = Robolectric.buildActivity(CTChangePrimaryMbnScreen.class).setup().get();
        ViewGroup voice = screen.findViewById(R.id.voiceContainer);
        // Two rows: alice's original number and the copy inserted above.
        assertTrue("the numbers are not listed", await(() -> voice.getChildCount() == 2));
        View first = voice.getChildAt(0), second = voice.getChildAt(1);
        // The test does not rely on row order, so the row ending in 0009, the copy, is swapped
        // into second.
        if (((TextView) first.findViewById(R.id.nameText)).getText().toString().endsWith("0009")) {
            first = voice.getChildAt(1);
            second = voice.getChildAt(0);
        }
        assertEquals("alice's number is not flagged primary for calls", View.VISIBLE, first.findViewById(R.id.mbnPrimaryFlag).getVisibility());
        // Tapping the copy's row asks to make the messaging-primary number primary for voice as
        // well.
        host.Shown.tap(second.findViewById(R.id.mbnItemClickableArea));
        // Read right after the tap; the toast text is added so a refusal shows its reason.
        assertTrue("the change was refused: " + ShadowToast.getTextOfLatestToast(), screen.changeInProgress);
        assertEquals(View.VISIBLE, second.findViewById(R.id.itemInProgress).getVisibility());
    }

    @Test
    public void messageInfoShowsTheStoredMessage() throws Exception {
        // sendFromBob returns the id used as the extra; a second full sync stores the message,
        // which is why two rows are expected.
        long messageId = session.sendFromBob("ward round at nine");
        SyncManager.getInstance().runFullSync(app);
        assertTrue(await(() -> !SyncManager.isSyncRunning() && SignedInBackend.count("TABLE_MSG") == 2));
        Intent intent = new Intent(app, CTMessageInfoActivity.class)
                .putExtra(CTMessageInfoActivity.EXTRA_MESSAGE_ID, messageId);
        CTMessageInfoActivity screen = Robolectric.buildActivity(CTMessageInfoActivity.class, intent).setup().get();
        // Checked before polling, because the screen finishes when no stored message matches the
        // id.
        assertTrue("the screen closed: message not found", !screen.isFinishing());
        RecyclerView list = screen.findViewById(R.id.messageList);
        assertTrue("the message is not shown", await(() -> shows(list, "ward round at nine")));
    }

    @Test
    public void containerChooserWaitsForAProviderForASharedFile() throws Exception {
        // The static flag is saved here and restored in finally, so later tests see its earlier
        // value.
        boolean authorized = AuthorizationState.authorized;
        AuthorizationState.authorized = true; // as the launcher sets it at the start
        try {
            // what the voice mail player's share and the shared files' "save to container" start
            Intent share = new Intent(app, SecureLinkifyActionChooser.class).setData(Uri.parse("sendFiles:"))
                    .putExtra(Intent.EXTRA_STREAM, new ArrayList<>(Collections.singletonList("/vm_cache/record.wav")));
            // Built with the sendFiles URI and a one-path EXTRA_STREAM list.
            SecureLinkifyActionChooser chooser = Robolectric.buildActivity(SecureLinkifyActionChooser.class, share).setup().get();
            // The visible progress bar shows the chooser waiting for a provider instead of
            // closing.
            assertEquals(View.VISIBLE, chooser.findViewById(R.id.progressBar).getVisibility());
            assertTrue("a signed-in member's share was refused", !chooser.isFinishing());

            // Dispatching the provider-chosen event on the bus acts as the user's pick; the
            // chooser then hands over the file and finishes.
            EventBus.getInstance().dispatch("EVENT_SERVICE_PROVIDER_CHOSEN", new SecureGDServiceProvider("Docs", null));
            assertTrue("the chosen provider did not take the file", await(chooser::isFinishing));
        } finally {
            AuthorizationState.authorized = authorized;
        }
    }

    /**
     * Checks the view itself before its children and returns true at the first TextView whose text
     * contains the string.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
