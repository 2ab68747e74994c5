package app.chat.model;

/**
 * Participant-specific events
 */
public enum ParticipantEvent {
    /**
     * None
     */
    None,

    /**
     * Participant added
     */
    ParticipantAdded,

    /**
     * Participant deleted
     */
    ParticipantDeleted,

    /**
     * Participants updated
     */
    ParticipantsUpdated,
    /**
     * Participant left
     */
    ParticipantLeft,
}
