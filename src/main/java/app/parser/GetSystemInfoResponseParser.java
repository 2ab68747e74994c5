package app.parser;

import response.ServerInfoResponse;
import network.parser.ModelParser;

/** Reads the reply into a ServerInfoResponse (envelope and payload, keys as ServerInfoResponse.toJson writes them). */
public class GetSystemInfoResponseParser extends ModelParser<ServerInfoResponse> {

    public GetSystemInfoResponseParser() {
        super(ServerInfoResponse.class);
    }
}
