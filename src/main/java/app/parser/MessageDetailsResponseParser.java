package app.parser;

import push.MessageDetailsResponse;
import network.parser.ModelParser;

/** Reads the reply into a MessageDetailsResponse (envelope and payload, keys as MessageDetailsResponse.toJson writes them). */
public class MessageDetailsResponseParser extends ModelParser<MessageDetailsResponse> {

    public MessageDetailsResponseParser() {
        super(MessageDetailsResponse.class);
    }
}
