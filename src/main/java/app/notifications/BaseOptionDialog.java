package app.notifications;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import intents.IntentFactory;

/**
 * What a call notification shows: who is on the call, whether it is secure or a conference, how long
 * it has run, the screen a tap opens, and its buttons (items).
 */
public class BaseOptionDialog {
    public int callId;
    public long contactId;
    public boolean conference;
    public boolean secure;
    public long duration;
    public String displayName;
    public List<NotificationItem> items = new ArrayList<>();
    /** A call still ringing opens the incoming-call screen (unanswered); otherwise the call screen. */
    public Intent contentIntent;
    public boolean shown;

    public void init(Context context, int callId, boolean forWait) {
        this.callId = callId;
        this.contentIntent = forWait
                ? IntentFactory.createIncomingCallIntent(context, null)
                : IntentFactory.createOutgoingCallIntent(context, callId);
    }

    public boolean isSecure() {
        return secure;
    }

    public void markShown() {
        shown = true;
    }
}
