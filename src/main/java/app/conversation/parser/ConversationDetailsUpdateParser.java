package app.conversation.parser;

import app.conversation.ConversationDetailsUpdate;
import network.parser.ModelParser;

/** Reads the reply into a ConversationDetailsUpdate (envelope and payload, keys as ConversationDetailsUpdate.toJson writes them). */
public class ConversationDetailsUpdateParser extends ModelParser<ConversationDetailsUpdate> {

    public ConversationDetailsUpdateParser() {
        super(ConversationDetailsUpdate.class);
    }
}
