// Stand-in for linphone's org.linphone.core.AuthInfo (linphone is not served here): the credentials an account registers with.
package org.linphone.core;

public class AuthInfo {
    final String username;
    final String userid;
    final String password;
    final String ha1;
    final String realm;
    final String domain;

    AuthInfo(String username, String userid, String password, String ha1, String realm, String domain) {
        this.username = username;
        this.userid = userid;
        this.password = password;
        this.ha1 = ha1;
        this.realm = realm;
        this.domain = domain;
    }

    /** True when these credentials answer a challenge for the account's identity. */
    boolean matches(AccountParams params) {
        Address identity = params.getIdentityAddress();
        if (identity == null || username == null || !username.equals(identity.getUsername())) return false;
        if (realm != null && !realm.equals(params.realm)) return false;
        Address server = params.serverAddress;
        if (domain != null && !domain.equalsIgnoreCase(identity.getDomain())
                && (server == null || !domain.equalsIgnoreCase(server.getDomain()))) return false;
        return (password != null && !password.isEmpty()) || (ha1 != null && !ha1.isEmpty());
    }
}
