package app.conversation.parser;

import app.conversation.ConversationDetails;
import network.parser.ModelParser;

/** Reads the reply into a ConversationDetails (envelope and payload, keys as ConversationDetails.toJson writes them). */
public class ConversationDetailsParser extends ModelParser<ConversationDetails> {

    public ConversationDetailsParser() {
        super(ConversationDetails.class);
    }
}
