package app.parser;

import push.UpdateIpMessageStatusResponse;
import network.parser.ModelParser;

/** Reads the reply into a UpdateIpMessageStatusResponse (envelope and payload, keys as UpdateIpMessageStatusResponse.toJson writes them). */
public class UpdateIpMessageStatusResponseParser extends ModelParser<UpdateIpMessageStatusResponse> {

    public UpdateIpMessageStatusResponseParser() {
        super(UpdateIpMessageStatusResponse.class);
    }
}
