/*
 * Wraps GroupEventHandler.isStale as a raw Predicate for stream filtering; each input must be a
 * GroupInfo, and the int argument is unused.
 */
package app.call;

import java.util.function.Predicate;

import app.group2.GroupInfo;

public final class StaleGroupPredicate implements Predicate {
    public StaleGroupPredicate() {}

    public StaleGroupPredicate(int i) {}

    @Override
    public final boolean test(Object obj) {
        return GroupEventHandler.isStale((GroupInfo) obj);
    }
}
