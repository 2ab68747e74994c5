package groupparser;

import app.group2.IdArrayRequest;
import network.parser.ModelParser;

/** Reads the reply into a IdArrayRequest (envelope and payload, keys as IdArrayRequest.toJson writes them). */
public class RemoveGroupContactsParser extends ModelParser<IdArrayRequest> {

    public RemoveGroupContactsParser() {
        super(IdArrayRequest.class);
    }
}
