package parser.transfer;

import filemodel.FileMessageResponse;
import network.parser.ModelParser;

/** Reads the reply into a FileMessageResponse (envelope and payload, keys as FileMessageResponse.toJson writes them). */
public class SendFileParser extends ModelParser<FileMessageResponse> {

    public SendFileParser() {
        super(FileMessageResponse.class);
    }
}
