// Stand-in for linphone's org.linphone.core.Conference (linphone is not served here); the stand-in hosts no conferences, so Call.getConference() is null.
package org.linphone.core;

public interface Conference {
    enum State {
        Instantiated, Created
    }

    boolean isMe(Address uri);

    int removeParticipant(Address uri);
}
