package app.conversation.parser;

import app.conversation.ConversationParticipantsResponseHandler;
import network.parser.ModelParser;

/** Reads the reply into a ConversationParticipantsResponseHandler (envelope and payload, keys as ConversationParticipantsResponseHandler.toJson writes them). */
public class ConversationParticipantsParser extends ModelParser<ConversationParticipantsResponseHandler> {

    public ConversationParticipantsParser() {
        super(ConversationParticipantsResponseHandler.class);
    }
}
