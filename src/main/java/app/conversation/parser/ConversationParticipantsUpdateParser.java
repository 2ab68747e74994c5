package app.conversation.parser;

import app.conversation.ConversationParticipantsUpdate;
import network.parser.ModelParser;

/** Reads the reply into a ConversationParticipantsUpdate (envelope and payload, keys as ConversationParticipantsUpdate.toJson writes them). */
public class ConversationParticipantsUpdateParser extends ModelParser<ConversationParticipantsUpdate> {

    public ConversationParticipantsUpdateParser() {
        super(ConversationParticipantsUpdate.class);
    }
}
