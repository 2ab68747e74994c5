/*
 * Maps a Participant2 to its recipient id; markNewMessages uses it to turn filtered participants
 * into id lists.
 */
package app.call;

import app.conversation.Participant2;

import java.util.function.Function;

// map to recipientId
public final class ContactDetailMapper implements Function<Participant2, Long> {
    @Override
    public final Long apply(Participant2 contact) {
        return contact.getRecipientId();
    }
}
