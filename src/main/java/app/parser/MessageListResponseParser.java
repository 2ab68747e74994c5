package app.parser;

import push.MessageListResponse;
import network.parser.ModelParser;

/** Reads the reply into a MessageListResponse (envelope and payload, keys as MessageListResponse.toJson writes them). */
public class MessageListResponseParser extends ModelParser<MessageListResponse> {

    public MessageListResponseParser() {
        super(MessageListResponse.class);
    }
}
