/*
 * Stateless predicate that keeps participants for which ConversationEventHandler.isNotRemoved
 * returns true. Non-Participant2 input throws ClassCastException.
 */
package app.contact3;

import java.util.function.Predicate;

import app.call.ConversationEventHandler;
import app.conversation.Participant2;

public final class ContactFilter implements Predicate {
    public ContactFilter() {}

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return ConversationEventHandler.isNotRemoved((Participant2) obj);
    }

    public ContactFilter(int i) {}
}
