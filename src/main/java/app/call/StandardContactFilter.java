/*
 * Predicate used by markNewMessages to keep participants whose type is the StandardContact
 * ordinal.
 */
package app.call;

import app.conversation.Participant2;

import java.util.function.Predicate;

// standard contact
public final class StandardContactFilter implements Predicate<Participant2> {
    @Override
    public final boolean test(Participant2 contact) {
        return MessageEventListener.isStandardContact(contact);
    }
}
