/*
 * Turns a ContentValues row into ConversationNotifier.NotificationData for code that maps rows
 * through a Function; both constructors create identical stateless instances.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

import app.notifications.ConversationNotifier;

public final class ContentValuesToNotificationDataMapper implements Function {
    public ContentValuesToNotificationDataMapper() {}

    @Override
    public final Object apply(Object obj) {
        return new ConversationNotifier.NotificationData((ContentValues) obj);
    }

    public ContentValuesToNotificationDataMapper(int i) {}
}
