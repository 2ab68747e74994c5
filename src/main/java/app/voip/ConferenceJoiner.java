package app.voip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The voice server's word on a participant invited into a conference: answered or not. */
public class ConferenceJoiner {
    public enum SipCallState { ANSWERED, NOT_ANSWERED }

    @NonNull public final SipCallState status;
    public final String extension;
    @Nullable public final SipCallParticipant callee;

    public ConferenceJoiner(@NonNull SipCallState status, String extension, @Nullable SipCallParticipant callee) {
        this.status = status;
        this.extension = extension;
        this.callee = callee;
    }

    /** The extension of the call the invitation went out on. */
    public String getNumber() {
        return extension;
    }
}
