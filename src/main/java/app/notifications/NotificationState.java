package app.notifications;

import android.content.Context;

import com.dravenex.sl2.R;

import java.io.Serializable;

/**
 * Why notifications may not reach the user: code 0 a channel is blocked, 1 a channel's importance
 * was lowered, 2 the app's notifications are off.
 */
public class NotificationState implements Serializable {
    public int code;
    public String channelId;
    public int importance;

    /** The text that asks the user to turn the notifications back on. */
    public String getMessage(Context context) {
        String ask = context.getString(R.string.permissionNotificationsRequired);
        if (code == 2 || channelId == null) return ask;
        return NotificationChannels.getChannelName(context, channelId) + ": " + ask;
    }
}
