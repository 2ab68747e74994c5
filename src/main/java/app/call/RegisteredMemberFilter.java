/*
 * Predicate used by markNewMessages to keep participants whose type is the RegisteredMember
 * ordinal.
 */
package app.call;

import app.conversation.Participant2;

import java.util.function.Predicate;

// registered member
public final class RegisteredMemberFilter implements Predicate<Participant2> {
    @Override
    public final boolean test(Participant2 contact) {
        return MessageEventListener.isRegisteredMember(contact);
    }
}
