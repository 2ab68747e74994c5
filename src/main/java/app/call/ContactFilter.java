/*
 * Predicate that keeps a Participant2 only when ConversationEventHandler.isNotRemoved returns true
 * for it.
 */
package app.call;

import app.conversation.Participant2;

import java.util.function.Predicate;

// contact not removed
public final class ContactFilter implements Predicate<Participant2> {
    @Override
    public final boolean test(Participant2 contact) {
        return ConversationEventHandler.isNotRemoved(contact);
    }
}
