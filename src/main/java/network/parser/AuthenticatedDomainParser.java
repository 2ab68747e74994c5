package network.parser;

import app.model.AuthenticatedDomain;

/** Reads the reply into a AuthenticatedDomain (envelope and payload, keys as AuthenticatedDomain.toJson writes them). */
public class AuthenticatedDomainParser extends ModelParser<AuthenticatedDomain> {

    public AuthenticatedDomainParser() {
        super(AuthenticatedDomain.class);
    }
}
