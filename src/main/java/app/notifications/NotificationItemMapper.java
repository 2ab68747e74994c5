/*
 * Maps each item, cast to NotificationItem, to getValue(); other input types throw
 * ClassCastException.
 */
package app.notifications;

import java.util.function.Function;

public final class NotificationItemMapper implements Function {
    public NotificationItemMapper() {}

    public NotificationItemMapper(int i) {}

    @Override
    public final Object apply(Object item) {
        return ((NotificationItem)item).getValue();
    }
}
