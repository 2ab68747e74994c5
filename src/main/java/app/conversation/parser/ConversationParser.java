package app.conversation.parser;

import app.conversation.Conversation;
import network.parser.ModelParser;

/** Reads the reply into a Conversation (envelope and payload, keys as Conversation.toJson writes them). */
public class ConversationParser extends ModelParser<Conversation> {

    public ConversationParser() {
        super(Conversation.class);
    }
}
