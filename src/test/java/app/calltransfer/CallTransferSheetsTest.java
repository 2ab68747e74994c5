/*
 * Checks the call transfer sheets on a connected call while alice is signed in against
 * BackendStandIn. setUp also reads bob's member id, starts the voice service, registers call 7 and
 * builds a bare AppCompatActivity to host the sheets. pickBob shows InitCallTransferBottomDialog,
 * taps its contact button and answers the picker it opens with bob's id. Each test then taps a
 * transfer button and waits for the feature code on call.featureSet. It publishes on EventBus the
 * event the voice server's listener would send, with a Pair of that code and call id 7, and checks
 * the sheet's reaction. Conditions are handed to await as lambdas and its boolean result is
 * asserted.
 */
package app.calltransfer;

import host.Shown;
import static app.sync.SignedInBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.executive.service.SipExecutorService;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_conversation.NewConversationActivity;
import com.dravenex.sl2.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.call.EventBus;
import app.sync.SignedInBackend;
import app.voice.VoiceController;
import app.voice.transfer.AttendedCallTransferBottomDialog;
import app.voip.VoiceCall;
import backend.BackendStandIn;
import contacts.SignedIn;
import mime.DialogUtils;

/**
 * The call transfer sheets on a live call, alice signed in: bob is picked as the target, then the
 * call is handed to him (blind), or he is called first and the transfer completed from the
 * attended sheet. The voice server's answer to the feature code is published as its listener does.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTransferSheetsTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private BackendStandIn backend;
    private VoiceCall call;
    private AppCompatActivity screen;
    private long bobId;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedIn.as("alice", "alice-pass");
        // bob's member id is later placed in the picker result, so the sheet resolves him as the
        // target.
        bobId = SignedInBackend.post("Login", new JSONObject().put("UserName", "bob").put("Password", "bob-pass"))
                .getJSONArray("Members").getJSONObject(0).getLong("MemberId");
        SipExecutorService service = Robolectric.setupService(SipExecutorService.class);
        VoiceController.getInstance().start(service);
        service.onStart();
        // Unlike the view model test, this call is already connected, and its callId 7 matches
        // newInstance(7) and the Pair published later.
        call = new VoiceCall(42L, "sip:3001@voice.test", "3001", VoiceCall.CallState.connected);
        call.callId = 7;
        VoiceCall.addToCalls(call);
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        VoiceCall.resetLists();
        VoiceController.getInstance().destroy();
        // The backend is stopped last, after the call lists and the voice controller are cleared.
        SignedInBackend.stop(backend);
    }

    /** Shows the transfer sheet and picks bob in the contact picker it opens. */
    private View pickBob(InitCallTransferBottomDialog sheet) throws InterruptedException {
        DialogUtils.showFragment(screen, InitCallTransferBottomDialog.TAG, sheet);
        assertTrue(await(() -> sheet.getDialog() != null && sheet.getDialog().isShowing()));
        View root = sheet.getDialog().getWindow().getDecorView();
        Shown.tap(root.findViewById(R.id.selectContactButton));
        // Returns null if the sheet started no activity for a result, which the next assertion
        // turns into a clear failure.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the sheet opens the contact picker", picker);
        // Delivers RESULT_OK with bob's id and the secure flag set, as the contact picker would.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(NewConversationActivity.RESULT_CONTACT_ID, bobId)
                .putExtra(NewConversationActivity.RESULT_CONTACT_SECURE, true));
        TextView name = root.findViewById(R.id.contactName);
        // The name shown comes from the backend, so it is polled until it starts with Bob.
        assertTrue("bob is not shown as the target", await(() -> name.getText().toString().startsWith("Bob")));
        return root;
    }

    @Test
    public void blindTransferHandsTheCallToThePickedMember() throws Exception {
        InitCallTransferBottomDialog sheet = InitCallTransferBottomDialog.Companion.newInstance(7);
        View root = pickBob(sheet);

        Shown.tap(root.findViewById(R.id.blindTransferButton));
        assertTrue("the transfer's feature code did not go out",
                await(() -> call.featureSet != null && call.featureSet.featureSetRequestCode == 4));
        assertEquals(View.VISIBLE, root.findViewById(R.id.blindTransferProgressBar).getVisibility());
        // The Pair carries the same code, 4, and the call id, 7. The sheet must then be dismissed
        // and the success toast shown.
        EventBus.publish("EVENT_BLIND_TRANSFER_DTMF_VALIDATED_AND_FINALIZED", this, new android.util.Pair<>(4, 7));

        assertTrue("the sheet stays open", await(() -> !sheet.isAdded()));
        assertEquals(app.getString(R.string.callTransferSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedAttendedTransferLeavesNoSpinner() throws Exception {
        InitCallTransferBottomDialog sheet = InitCallTransferBottomDialog.Companion.newInstance(7);
        View root = pickBob(sheet);
        Shown.tap(root.findViewById(R.id.attendedTransferButton));
        assertTrue(await(() -> call.featureSet != null && call.featureSet.featureSetRequestCode == 5));
        // A failed validation for code 5 must bring the attended button back and hide its progress
        // bar.
        EventBus.publish("EVENT_ATTENDED_TRANSFER_DTMF_VALIDATION_FAILED", this, new android.util.Pair<>(5, 7));

        assertTrue("the attended button is not shown again",
                await(() -> root.findViewById(R.id.attendedTransferButton).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, root.findViewById(R.id.attendedTransferProgressBar).getVisibility());
    }

    @Test
    public void attendedTransferIsCompletedFromTheAttendedSheet() throws Exception {
        InitCallTransferBottomDialog sheet = InitCallTransferBottomDialog.Companion.newInstance(7);
        Shown.tap(pickBob(sheet).findViewById(R.id.attendedTransferButton));
        assertTrue(await(() -> call.featureSet != null && call.featureSet.featureSetRequestCode == 5));
        EventBus.publish("EVENT_ATTENDED_TRANSFER_DTMF_VALIDATED_AND_FINALIZED", this, new android.util.Pair<>(5, 7));

        // A finalised attended request removes the first sheet and opens
        // AttendedCallTransferBottomDialog under its tag.
        assertTrue("the attended sheet is not shown", await(() -> !sheet.isAdded()
                && screen.getSupportFragmentManager().findFragmentByTag(AttendedCallTransferBottomDialog.TAG) != null));
        DialogFragment attended = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(AttendedCallTransferBottomDialog.TAG);
        Bundle[] result = new Bundle[1];
        // The listener is registered before the tap so the result is not missed. The one-element
        // array works as a mutable holder, since a lambda can only capture effectively final
        // locals.
        screen.getSupportFragmentManager().setFragmentResultListener(AttendedCallTransferBottomDialog.RESULT_REQUEST_KEY,
                screen, (key, bundle) -> result[0] = bundle);
        assertTrue(await(() -> attended.getDialog() != null && attended.getDialog().isShowing()));
        Shown.tap(attended.getDialog().getWindow().getDecorView().findViewById(R.id.completeAndStayButton));

        assertTrue("the transfer was not reported", await(() -> result[0] != null));
        // The reported bundle says complete-and-stay and names call 7, and the success toast
        // follows.
        assertTrue(AttendedCallTransferBottomDialog.Companion.getCompleteAndStayResult(result[0]));
        assertEquals(7, AttendedCallTransferBottomDialog.Companion.getSipCallId(result[0]));
        assertEquals(app.getString(R.string.callTransferSuccess), ShadowToast.getTextOfLatestToast());
    }
}
