// Stand-in for linphone's org.linphone.core.ParticipantDevice (linphone is not served here); the stand-in hosts no conferences.
package org.linphone.core;

public interface ParticipantDevice {
    enum State {
        Present, OnHold
    }

    Address getAddress();

    String getName();

    int getSsrc(StreamType streamType);
}
