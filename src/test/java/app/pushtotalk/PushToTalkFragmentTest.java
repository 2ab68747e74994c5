/*
 * A voice memo fragment is attached to a bare activity with microphone permission granted. A
 * connected call in VoiceCall's static list must make it refuse to record. Once that call's state
 * is disconnected, the same request must start recording.
 */
package app.pushtotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.pushtotalk.PushToTalkFragment.RecordState;
import app.voip.VoiceCall;

/** The voice memo panel records only while no call is live. */
@RunWith(RobolectricTestRunner.class)
public class PushToTalkFragmentTest {

    @After
    public void noCalls() {
        // The call lists are static and outlive the test's app, so a leftover call would block
        // memos in later tests.
        VoiceCall.resetLists();
    }

    @Test
    public void aMemoIsRefusedDuringACallAndRecordedOnceItEnds() {
        // The permission is granted first, so the refusal below can only come from the live call.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        AppCompatActivity composer = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PushToTalkFragment memo = PushToTalkFragment.newInstance();
        // commitNow attaches the fragment at once, before any record request.
        composer.getSupportFragmentManager().beginTransaction().add(android.R.id.content, memo).commitNow();

        VoiceCall call = new VoiceCall(1, null, "5550100", VoiceCall.CallState.connected);
        VoiceCall.addToCalls(call);
        assertFalse("a live call refuses the memo", memo.onRecordRequested());
        assertEquals(RecordState.NONE, memo.recordState);

        // The call stays in the list and only its state changes, so the fragment must judge by
        // state, not by presence.
        call.state = VoiceCall.CallState.disconnected;
        assertTrue(memo.onRecordRequested());
        assertEquals(RecordState.RECORDING, memo.recordState);
        assertTrue("the recorder is given a prepared file", memo.voiceRecord.finalizeFile());
    }
}
