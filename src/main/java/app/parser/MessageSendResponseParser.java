package app.parser;

import push.PendingMessage;
import network.parser.ModelParser;

/** Reads the reply into a PendingMessage (envelope and payload, keys as PendingMessage.toJson writes them). */
public class MessageSendResponseParser extends ModelParser<PendingMessage> {

    public MessageSendResponseParser() {
        super(PendingMessage.class);
    }
}
