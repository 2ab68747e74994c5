package app.voip;

import androidx.annotation.NonNull;

import java.util.List;

/** A conference bridge event from the voice server: who is in the conference, joined, left, talks or is muted. */
public class ConferenceEvent {
    public enum ConferenceEventType { NONE, WELCOME, JOIN, LEAVE, TALKING, MUTE, UNMUTE }

    @NonNull public final ConferenceEventType type;
    @NonNull public final String conferenceExtension;
    @NonNull public final List<ConferenceParticipant> participants;

    public ConferenceEvent(@NonNull ConferenceEventType type, @NonNull String conferenceExtension, @NonNull List<ConferenceParticipant> participants) {
        this.type = type;
        this.conferenceExtension = conferenceExtension;
        this.participants = participants;
    }

    /** The conference's extension, which is the number of the call to it. */
    @NonNull
    public String getNumber() {
        return conferenceExtension;
    }
}
