package groupparser;

import app.group2.IdListRequest;
import network.parser.ModelParser;

/** Reads the reply into a IdListRequest (envelope and payload, keys as IdListRequest.toJson writes them). */
public class AddGroupContactsParser extends ModelParser<IdListRequest> {

    public AddGroupContactsParser() {
        super(IdListRequest.class);
    }
}
