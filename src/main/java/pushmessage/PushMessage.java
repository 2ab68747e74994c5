package pushmessage;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

/**
 * A push as the dispatcher hands it on: its sender, its delivered priority and its
 * "NotificationType".
 */
public class PushMessage {
    private final String from;
    private final int priority;
    private final String notificationType;

    public PushMessage(String from, int priority, Bundle data) {
        this.from = from;
        this.priority = priority;
        this.notificationType = data.getString("NotificationType", "");
    }

    public String getFrom() {
        return from;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public boolean isHighPriority() {
        return priority == RemoteMessage.PRIORITY_HIGH;
    }
}
