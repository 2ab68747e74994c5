/*
 * Holds the voice server's answer to one conference change as final fields set once by the
 * constructor: the kind of change, the conference's extension, the participant concerned (which
 * may be null) and whether it succeeded.
 */
package app.voip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The voice server's result of adding a member to, or removing a participant from, a conference. */
public class ConferenceAction {
    public enum ConferenceActionType { NONE, ADD_MEMBER, DISCONNECT_PARTICIPANT }

    @NonNull public final ConferenceActionType type;
    public final String conferenceExtension;
    @Nullable public final SipCallParticipant participant;
    public final boolean success;

    public ConferenceAction(@NonNull ConferenceActionType type, String conferenceExtension, @Nullable SipCallParticipant participant, boolean success) {
        this.type = type;
        this.conferenceExtension = conferenceExtension;
        this.participant = participant;
        this.success = success;
    }

    /**
     * Returns conferenceExtension under the getNumber name that ConferenceEvent and
     * ConferenceJoiner also use.
     */
    public String getNumber() {
        return conferenceExtension;
    }
}
