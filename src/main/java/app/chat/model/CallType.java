/*
 * Enumerates kinds of call entries, each bound to a string resource id. getLabel turns that id
 * into text through the given Context. VIDEO_CALL_OUTGOING and VIDEO_CALL_INCOMING share one
 * label, so their text alone cannot tell them apart.
 */
package app.chat.model;

import android.content.Context;

import com.dravenex.sl2.R;

import androidx.annotation.StringRes;

public enum CallType {

    OUTGOING_CALL(R.string.outgoingCall),
    INCOMING_CALL(R.string.incomingCall),
    MISSED_CALL(R.string.missedCall),
    REJECTED_CALL(R.string.rejectedCall),
    VIDEO_CALL_OUTGOING(R.string.videoCall),
    VIDEO_CALL_INCOMING(R.string.videoCall),
    VIDEO_CALL_MISSED(R.string.missedVideoCall),
    CONFERENCE_CALL(R.string.conferenceCall),
    AUDIO_CONFERENCE_CALL(R.string.audioConferenceCall);

    public final int labelResId;

    CallType(@StringRes int labelResId) {
        this.labelResId = labelResId;
    }

    public String getLabel(Context context) {
        return context.getString(labelResId);
    }
}
