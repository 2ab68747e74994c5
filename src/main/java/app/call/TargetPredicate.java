/*
 * Predicate on AddContactsRequest2.Contact values whose answer comes from
 * ContactSyncHandler.hasAvatarData; other types fail the cast.
 */
package app.call;

import java.util.function.Predicate;

import app.request.AddContactsRequest2;

public final class TargetPredicate
implements Predicate {
    public TargetPredicate() {

    }

    @Override
    public final boolean test(Object x) {
        return ContactSyncHandler.hasAvatarData((AddContactsRequest2.Contact)x);
    }

    public TargetPredicate(int i) {

    }
}
