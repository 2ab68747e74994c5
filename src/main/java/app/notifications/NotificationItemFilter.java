/*
 * Casts each item to NotificationItem and lets NetworkUtils.matches decide; other input types
 * throw ClassCastException.
 */
package app.notifications;

import java.util.function.Predicate;

public final class NotificationItemFilter implements Predicate {
    public NotificationItemFilter() {}

    public NotificationItemFilter(int i) {}

    @Override
    public final boolean test(Object item) {
        return NetworkUtils.matches((NotificationItem)item);
    }
}
