package app.session;

/**
 * Data of EVENT_MEMBER_ID_SWITCHED: the member the app acts as from now on.
 */
public final class MemberSwitchedEvent {
    public final long memberId;

    public MemberSwitchedEvent(long memberId) {
        this.memberId = memberId;
    }
}
