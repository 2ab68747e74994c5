package app.notifications;

import android.content.Context;
import android.content.Intent;

import com.dravenex.secureline.ui.controller.manager.receivers.NotificationBroadcastReceiver;

/**
 * One button of a call notification: its icon, colour and label, and either an activity intent
 * (answer, message) or an operation for NotificationBroadcastReceiver (reject, end, hold).
 * actionType: 1 answer, 2 reject or end, 3 message.
 */
public class NotificationItem {
    public int callId;
    public int iconRes;
    public int colorRes;
    public int labelRes;
    public int order;
    public int actionType;
    public boolean enabled = true;
    public Intent intent;
    /** True when the intent opens an activity; false when it is a broadcast. */
    public boolean opensActivity;

    public void setIntent(Intent intent) {
        this.intent = intent;
        this.opensActivity = true;
    }

    public void setAction(Context context, int callId, String operation) {
        this.intent = new Intent(context, NotificationBroadcastReceiver.class)
                .setAction(operation + ":" + callId)
                .putExtra(NotificationBroadcastReceiver.OPERATION_EXTRA, operation)
                .putExtra(NotificationBroadcastReceiver.CALL_ID_EXTRA, callId);
        this.opensActivity = false;
    }

    /** The intent the button fires. */
    public Intent getValue() {
        return intent;
    }
}
