package app.text;

import androidx.annotation.NonNull;

/** Reported (EventReporter) when the user starts a blind transfer of a call from the in-call screen. */
public class BlindTransferEvent implements ReportEvent {
    private final long callId;

    public BlindTransferEvent(long callId) {
        this.callId = callId;
    }

    @NonNull
    @Override
    public String getCategory() {
        return "Call";
    }

    @NonNull
    @Override
    public String getLabel() {
        return "Blind transfer started, call " + callId;
    }
}
