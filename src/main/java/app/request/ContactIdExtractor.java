/*
 * Function that maps a ContactEntry to its memberId, used by AddContactsRequest to turn contacts
 * into ids; the int constructor ignores its argument.
 */
package app.request;

import java.util.function.Function;

import members.ContactEntry;

public final class ContactIdExtractor implements Function<ContactEntry, Long> {
    public ContactIdExtractor() {}

    @Override
    public final Long apply(ContactEntry obj) {
        return obj.memberId;
    }

    public ContactIdExtractor(int i) {}
}
