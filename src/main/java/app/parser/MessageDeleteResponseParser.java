package app.parser;

import push.MessageDeletedEvent;
import network.parser.ModelParser;

/** Reads the reply into a MessageDeletedEvent (envelope and payload, keys as MessageDeletedEvent.toJson writes them). */
public class MessageDeleteResponseParser extends ModelParser<MessageDeletedEvent> {

    public MessageDeleteResponseParser() {
        super(MessageDeletedEvent.class);
    }
}
