package network.parser;

import app.model.AuthenticatedRequest;

/** Reads the reply into a AuthenticatedRequest (envelope and payload, keys as AuthenticatedRequest.toJson writes them). */
public class AuthenticatedRequestParser extends ModelParser<AuthenticatedRequest> {

    public AuthenticatedRequestParser() {
        super(AuthenticatedRequest.class);
    }
}
