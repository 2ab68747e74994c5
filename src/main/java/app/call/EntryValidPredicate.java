/*
 * Predicate that accepts a GroupInfo when it reports itself deleted; other argument types fail the
 * cast.
 */
package app.call;

import java.util.function.Predicate;

import app.group2.GroupInfo;

public final class EntryValidPredicate
implements Predicate {
    public EntryValidPredicate() {

    }

    @Override
    public final boolean test(Object groupInfo) {
        return ((GroupInfo)groupInfo).isDeleted();
    }

    public EntryValidPredicate(int i) {

    }
}
