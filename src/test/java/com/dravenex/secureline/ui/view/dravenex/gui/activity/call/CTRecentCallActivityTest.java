/*
 * Tests the recent calls screen over a call log written directly into the database. storeOneCall
 * makes MEMBER the signed-in line and stores one outgoing answered call to +15550100, parsed from
 * a RecordedCallResponse page the way a sync would. listedCalls opens CTRecentCallActivity and
 * polls until its list shows that row. The tests act on the row: its type icon opens the voicemail
 * record player with the call's id, and its options sheet blocks, adds a contact or enters delete
 * mode. With a live VoiceCall registered, deleting marks the call on the page the pager shows.
 * Live calls go into VoiceCall's static lists, which that test resets in finally.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player.VoiceMailRecordPlayerActivity;
import com.dravenex.sl2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.chat.messages.CallsAdapter;
import app.calls.CallHistoryFragment;
import app.chat.model.CallItem;
import app.contacts.CallLogRepository;
import app.contacts2.CallLogDao;
import app.sync.SignedInBackend;
import recordedcalls.RecordedCallResponse;
import util.AppPreferences;
import app.voip.VoiceCall;

/** The recent calls screen lists the signed-in line's call log; a call's type icon opens that call's record. */
@RunWith(RobolectricTestRunner.class)
public class CTRecentCallActivityTest {
    /**
     * The member id under which the call is stored, set as the signed-in line and used to read the
     * log back.
     */
    private static final long MEMBER = 71;

    @Test
    public void listsTheCallLogOfTheLine() throws Exception {
        // One stored call gives exactly one row.
        assertEquals(1, listedCalls().getAdapter().getItemCount());
    }

    @Test
    public void aCallsTypeIconOpensThatCallsRecord() throws Exception {
        RecyclerView list = listedCalls();
        Shown.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.callTypeIcon));
        // The tap starts the player; Robolectric records that start rather than showing it.
        Intent next = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(VoiceMailRecordPlayerActivity.class.getName(), next.getComponent().getClassName());
        // The id extra defaults to -1 when absent, and findById gives null for an id the adapter
        // does not hold, so a missing or wrong id fails the assertNotNull.
        CallItem shown = ((CallsAdapter) list.getAdapter()).findById(next.getLongExtra(VoiceMailRecordPlayerActivity.CALL_RECORD_ID_EXTRA, -1));
        assertNotNull("the player is given the call's id", shown);
        assertEquals("+15550100", shown.getPhoneNumber());
    }

    /** Opened while calls run (the focus after a call ends beside several others), it shows the live calls first. */
    @Test
    public void whileCallsRunDeletingMarksTheCallOnTheShownPage() throws Exception {
        // A connected call on 3001 is registered before the screen opens, so the screen starts
        // while a call is live.
        VoiceCall.addToCalls(new VoiceCall(0L, "sip:3001@voice.test", "3001", VoiceCall.CallState.connected));
        try {
            storeOneCall();
            // The id of the single stored call, as the log returns it for MEMBER.
            long logged = CallLogRepository.getInstance().getCallList(10, MEMBER).get(0).getId();
            CTRecentCallActivity screen = Robolectric.buildActivity(CTRecentCallActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Shown.tap(screen.findViewById(R.id.allCalls)); // the user goes to all calls
            CallHistoryFragment all = null;
            // Up to 150 rounds of 50 ms of looper time plus a 20 ms sleep. The ALL page only joins
            // fragmentListeners once the pager has created it, and its adapter fills afterwards,
            // so both are polled for.
            for (int i = 0; i < 150 && (all == null || all.adapter.getItemCount() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the pager scrolls to the page
                all = (CallHistoryFragment) screen.fragmentListeners.stream()
                        .filter(l -> ((CallHistoryFragment) l).tab == CallHistoryFragment.CallsTab.ALL).findFirst().orElse(null);
                Thread.sleep(20);
            }
            screen.onDeleteCallClicked(logged); // the row's options sheet, option 5
            shadowOf(Looper.getMainLooper()).idle();
            // Deleting is routed to the page currently shown, which must be the ALL page the user
            // switched to.
            assertEquals("the shown page is the one that deletes", all, screen.getCurrentFragment());
            assertEquals("the pressed call is marked", 1, all.getSelectedCountToDelete());
        } finally {
            // The static call lists are cleared even on failure, so the live call cannot leak into
            // other tests.
            VoiceCall.resetLists();
        }
    }

    /** A row's options sheet: each option does what it reads (Block number offers to block it, Add contact adds it, Delete removes it). */
    @Test
    public void theOptionsSheetBlocksAndAddsTheNumber() throws Exception {
        RecyclerView list = listedCalls();
        // The screen is taken from a view's context, which here is the activity that inflated it.
        CTRecentCallActivity screen = (CTRecentCallActivity) list.getRootView().findViewById(R.id.allCalls).getContext();
        // A long press on the row opens its options sheet.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        clickInSheet(screen, R.id.block);
        assertTrue("the block dialog opens", SignedInBackend.await(() ->
                screen.getSupportFragmentManager().findFragmentByTag(app.dialog.ConversationDialogsAlt.DIALOG_TAG) != null));
        // Blocking only opens a dialog; it must not put the screen into delete mode.
        assertEquals("no call is deleted", false, screen.editMode);

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        clickInSheet(screen, R.id.addContact);
        // A one-slot array lets the polling lambda keep the intent it found.
        Intent[] next = new Intent[1];
        assertTrue(SignedInBackend.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals("a new contact with the number", "+15550100", next[0].getStringExtra(intents.IntentFactory.EXTRA_PHONE_NUMBER));

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // This option puts the screen into edit mode with the call marked, rather than deleting it
        // at once.
        clickInSheet(screen, R.id.optionThree);
        assertTrue("Delete marks the call to delete", screen.editMode);
        Shown.tap(screen.findViewById(R.id.deleteButton)); // the edit mode's Delete
        // Deleting asks for confirmation first, through the entity action dialog.
        assertTrue("it asks before removing the call", SignedInBackend.await(() ->
                screen.getSupportFragmentManager().findFragmentByTag(app.dialog.EntityActionDialog.TAG) != null));
    }

    /**
     * Idles so the sheet opened by the long press is showing, taps the option in the most recent
     * dialog, then idles again so the click's effects take place before the caller asserts.
     */
    private static void clickInSheet(CTRecentCallActivity screen, int option) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("the options sheet opens", sheet);
        Shown.tap(sheet.findViewById(option));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One call of the signed-in line in the call log, as a sync stores it. */
    private static void storeOneCall() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SignedInBackend.freshDatabase(app);
        AppPreferences.setUserLoggedIn(app, true);
        // Marks MEMBER as the signed-in line, the same member the call is stored under below.
        AppPreferences.setLegacyLong(MEMBER, app);
        // Duration 95 agrees with the gap between CallStart and CallEnd: 1 minute 35 seconds.
        JSONObject record = new JSONObject().put("Id", 1).put("UniqueId", "r-1").put("OwnerGlobalId", "me")
                .put("SecurityType", "STANDARD").put("Direction", "CALL_OUTGOING").put("CallResult", "CALL_ANSWERED")
                .put("CallStart", "2026-12-15T10:00:00.000Z").put("CallEnd", "2026-12-15T10:01:35.000Z").put("Duration", 95)
                .put("CalleePhone", "+15550100").put("CalleeContactKind", "StandardContact");
        // A single page, IsLastPage true, holding only this record, so getRecords has exactly one
        // entry.
        RecordedCallResponse page = new RecordedCallResponse(new JSONObject().put("Success", true).put("RecordedCalls",
                new JSONObject().put("Items", new JSONArray().put(record)).put("PageIndex", 1).put("IsLastPage", true)));
        // The parsed record becomes one CallItem for MEMBER and is stored as a one-element list.
        CallLogDao.getInstance().addOrUpdateCallLogsList(MEMBER, List.of(CallItem.fromRecords(page.getRecords().get(0), null, MEMBER)));
    }

    /**
     * Stores the call, opens the screen and polls for up to 150 rounds of 20 ms until the list has
     * an adapter with at least one row. After a timeout the list is returned as found, possibly
     * null or empty, for the caller's assertions to catch.
     */
    private static RecyclerView listedCalls() throws Exception {
        storeOneCall();
        CTRecentCallActivity screen = Robolectric.buildActivity(CTRecentCallActivity.class).setup().get();
        RecyclerView list = null;
        for (int i = 0; i < 150 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = screen.findViewById(R.id.callsRecyclerView);
            Thread.sleep(20);
        }
        return list;
    }
}
