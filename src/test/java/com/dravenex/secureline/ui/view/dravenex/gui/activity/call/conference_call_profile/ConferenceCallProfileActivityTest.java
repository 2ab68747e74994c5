/*
 * One test builds a VoiceCall by hand and opens the conference profile for its id, expecting one
 * participant row. After a second participant is added to the call and a JOIN event is dispatched,
 * it expects two rows. It then opens the profile for an id no listed call has and expects the
 * screen to finish at once.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call.conference_call_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.call.EventBus;
import app.voip.ConferenceEvent;
import app.voip.ConferenceParticipant;
import app.voip.VoiceCall;

/** The conference profile lists the call's participants and follows the voice server's conference updates. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceCallProfileActivityTest {

    /**
     * A participant with the given name and extension, every flag false and no extra data.
     */
    private static ConferenceParticipant participant(String name, String extension) {
        return new ConferenceParticipant(name, extension, false, false, false, false, null, null, false, false);
    }

    @After
    public void endCall() {
        VoiceCall.resetLists(); // a call left listed is "in progress" for later tests (codec changes are refused)
    }

    @Test
    public void listsParticipantsAndFollowsUpdatesUntilTheCallEnds() {
        // The call is listed as it is constructed; its number "8800" is the one the JOIN event
        // names.
        VoiceCall call = new VoiceCall(1L, null, "8800", 2);
        call.addParticipant(participant("Ann", "101"));
        ConferenceCallProfileActivity activity = Robolectric.buildActivity(ConferenceCallProfileActivity.class,
                ConferenceCallProfileActivity.Companion.createIntent(CTAppExtension.getAppContext(), call.callId)).setup().get();
        RecyclerView list = activity.findViewById(R.id.participantsList);
        assertEquals(1, list.getAdapter().getItemCount());

        ConferenceParticipant bob = participant("Bob", "102");
        // Bob is added to the call itself and then announced with an event for the same number.
        call.addParticipant(bob);
        EventBus.dispatch("EVENT_CONFERENCE_UPDATED", this,
                new ConferenceEvent(ConferenceEvent.ConferenceEventType.JOIN, "8800", Collections.singletonList(bob)));
        // Idling the main looper lets the screen's update reach the adapter before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());

        ConferenceCallProfileActivity gone = Robolectric.buildActivity(ConferenceCallProfileActivity.class,
                ConferenceCallProfileActivity.Companion.createIntent(CTAppExtension.getAppContext(), 98)).setup().get();
        assertTrue("a call that no longer exists closes the screen", gone.isFinishing());
    }
}
