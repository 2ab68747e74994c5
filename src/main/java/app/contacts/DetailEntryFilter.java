/*
 * Casts each tested object to PhoneNumber, so any other input throws ClassCastException; the
 * int-argument constructor ignores its value.
 */
package app.contacts;

import java.util.function.Predicate;

import app.chat.model.PhoneNumber;

/**
 * Raw Predicate over PhoneNumber, deciding by ContactStore.isVoicePrimary.
 */
public final class DetailEntryFilter implements Predicate {
    public DetailEntryFilter() {}

    @Override
    public final boolean test(Object phoneNumber) {
        return ContactStore.isVoicePrimary((PhoneNumber) phoneNumber);
    }

    public DetailEntryFilter(int i) {}
}
