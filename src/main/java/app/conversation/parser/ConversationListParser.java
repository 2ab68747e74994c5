package app.conversation.parser;

import app.conversation.ConversationListResponse;
import network.parser.ModelParser;

/** Reads the reply into a ConversationListResponse (envelope and payload, keys as ConversationListResponse.toJson writes them). */
public class ConversationListParser extends ModelParser<ConversationListResponse> {

    public ConversationListParser() {
        super(ConversationListResponse.class);
        // The page comes under "Conversations" (as toJson writes it), its last-page flag as "IsLastPage".
        alias("Conversations", "page");
        alias("IsLastPage", "lastPage");
        // A conversation's unread count, as ConversationItem.toJson writes it.
        alias("UnreadMessagesCount", "unreadCount");
    }
}
