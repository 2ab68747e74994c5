/*
 * Orders Long values ascending by natural order; the int constructor argument is ignored.
 */
package app.notifications;

import java.util.Comparator;

public final class LongComparator implements Comparator<Long> {
    public LongComparator() {}

    public LongComparator(int i) {}

    @Override
    public final int compare(Long a, Long b) {
        return a.compareTo(b);
    }
}
