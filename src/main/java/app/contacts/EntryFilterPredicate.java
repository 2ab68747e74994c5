/*
 * Keeps only PhoneNumber values for which ContactStore.isMessagingPrimary returns true; any other
 * argument type fails the cast.
 */
package app.contacts;

import java.util.function.Predicate;

import app.chat.model.PhoneNumber;

public final class EntryFilterPredicate implements Predicate {
    public EntryFilterPredicate() {}

    @Override
    public final boolean test(Object obj) {
        return ContactStore.isMessagingPrimary((PhoneNumber) obj);
    }

    public EntryFilterPredicate(int i) {}
}
