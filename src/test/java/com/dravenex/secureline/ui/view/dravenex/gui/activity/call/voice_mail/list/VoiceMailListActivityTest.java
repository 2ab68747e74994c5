/*
 * Checks the voicemail list screen against a signed-in backend. Each test syncs the voice server's
 * recorded calls for the session member and waits until all three are in the call log repository.
 * It then builds the screen with Robolectric and reads its RecyclerView. The @Before step creates
 * a fresh SignedInBackend session whose member id drives the sync and the repository lookups, and
 * @After stops it. The second test chains three screen instances: Share runs on the first, Delete
 * on the second, and the third checks that the deletion persisted.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import host.Shown;

import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.contacts.CallLogRepository;
import app.voicemail.VoiceMailOptionsDialog;
import app.sync.SignedInBackend;
import app.sync.SyncManager;

/**
 * The voicemail list shows, of the voice server's call log, the missed calls that left a voicemail on a
 * server with visual voicemail (alice's: bob's missed call), and no other call.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMailListActivityTest {
    /**
     * Created fresh before each test and stopped after it; its member id is the one whose call log
     * is synced and read.
     */
    private SignedInBackend session;

    @Before
    public void signIn() throws Exception {
        session = new SignedInBackend();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void listsTheVoicemailsOfTheLine() throws Exception {
        SyncManager.getInstance().syncVoiceServerRecordedCalls(session.aliceId, false);
        // Three calls are stored, yet the screen below must show exactly one row: the only call
        // that left a voicemail.
        assertTrue("the voice server's call log is stored", SignedInBackend.await(() ->
                CallLogRepository.getInstance().getCallList(100, session.aliceId).size() == 3));

        VoiceMailListActivity screen = Robolectric.buildActivity(VoiceMailListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The wait's result is not checked; the exact count assertion on the next line decides the
        // test even if no row ever loaded.
        SignedInBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** A voicemail's long press offers Delete, which deletes it (it stays off a list opened again), and Share, which opens it. */
    @Test
    public void aVoicemailsOptionsDeleteAndShare() throws Exception {
        SyncManager.getInstance().syncVoiceServerRecordedCalls(session.aliceId, false);
        assertTrue(SignedInBackend.await(() -> CallLogRepository.getInstance().getCallList(100, session.aliceId).size() == 3));
        VoiceMailListActivity screen = Robolectric.buildActivity(VoiceMailListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The wait is for one laid-out child, not just an adapter item, because longPress reads
        // getChildAt(0).
        assertTrue(SignedInBackend.await(() -> list.getAdapter() != null && list.getChildCount() == 1));

        Dialog options = longPress(screen, list);
        Shown.tap(options.findViewById(R.id.mShare));
        assertEquals("Share opens the voicemail", "com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player.VoiceMailRecordPlayerActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        VoiceMailListActivity again = Robolectric.buildActivity(VoiceMailListActivity.class).setup().get();
        RecyclerView rows = again.findViewById(R.id.recyclerView);
        assertTrue(SignedInBackend.await(() -> rows.getAdapter() != null && rows.getChildCount() == 1));
        Shown.tap(longPress(again, rows).findViewById(R.id.mDelete));
        // Runs the deletion's pending main-thread work before the adapter count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Delete takes the row off", 0, rows.getAdapter().getItemCount());
        assertEquals("no selection starts", "it is gone", Shown.why(again.findViewById(R.id.deleteButton)));

        VoiceMailListActivity reopened = Robolectric.buildActivity(VoiceMailListActivity.class).setup().get();
        TextView empty = reopened.findViewById(R.id.emptyListText);
        // contentEquals compares the CharSequence shown by the view with the resource string, so a
        // spannable text with the same characters still matches.
        assertTrue("the deleted voicemail does not come back", SignedInBackend.await(() ->
                reopened.getString(R.string.thereAreNoVoicemails).contentEquals(empty.getText())));
    }

    /**
     * Long-presses the first laid-out row and returns the options dialog. It throws
     * NullPointerException if the list has no laid-out row or if no dialog fragment with that tag
     * was added.
     */
    private static Dialog longPress(VoiceMailListActivity screen, RecyclerView list) {
        list.getChildAt(0).performLongClick();
        // Idling the main looper lets the long click's fragment transaction run, so
        // findFragmentByTag can see the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ((VoiceMailOptionsDialog) screen.getSupportFragmentManager().findFragmentByTag(VoiceMailOptionsDialog.TAG)).getDialog();
    }
}
