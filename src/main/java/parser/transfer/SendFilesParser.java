package parser.transfer;

import filemodel.MessageUpdate;
import network.parser.ModelParser;

/** Reads the reply into a MessageUpdate (envelope and payload, keys as MessageUpdate.toJson writes them). */
public class SendFilesParser extends ModelParser<MessageUpdate> {

    public SendFilesParser() {
        super(MessageUpdate.class);
    }
}
