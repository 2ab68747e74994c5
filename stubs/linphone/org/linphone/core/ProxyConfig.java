// Stand-in for linphone's org.linphone.core.ProxyConfig (linphone is not served here): the older view of an Account, handed to onRegistrationStateChanged.
package org.linphone.core;

public class ProxyConfig {
    private final Account account;

    ProxyConfig(Account account) {
        this.account = account;
    }

    public String getDomain() {
        Address identity = account.getParams().getIdentityAddress();
        return identity != null ? identity.getDomain() : null;
    }
}
