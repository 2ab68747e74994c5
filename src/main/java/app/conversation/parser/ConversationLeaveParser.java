package app.conversation.parser;

import push.ConversationLeaveResult;
import network.parser.ModelParser;

/** Reads the reply into a ConversationLeaveResult (envelope and payload, keys as ConversationLeaveResult.toJson writes them). */
public class ConversationLeaveParser extends ModelParser<ConversationLeaveResult> {

    public ConversationLeaveParser() {
        super(ConversationLeaveResult.class);
    }
}
