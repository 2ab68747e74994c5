package app.conversation.parser;

import app.conversation.ConversationMember;
import network.parser.ModelParser;

/** Reads the reply into a ConversationMember (envelope and payload, keys as ConversationMember.toJson writes them). */
public class ConversationMemberParser extends ModelParser<ConversationMember> {

    public ConversationMemberParser() {
        super(ConversationMember.class);
    }
}
