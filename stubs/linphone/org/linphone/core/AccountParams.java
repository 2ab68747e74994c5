// Stand-in for linphone's org.linphone.core.AccountParams (linphone is not served here): the
// settings of one SIP account.
package org.linphone.core;

/**
 * In this stub the settings are plain Java fields and each setter only stores its value, copying
 * the identity and server addresses, whereas linphone's AccountParams is a wrapper over the native
 * library's account parameters.
 */
public class AccountParams {
    boolean registerEnabled = true;
    Address identityAddress;
    Address serverAddress;
    boolean pushNotificationAllowed;
    int expires = 3600;
    boolean publishEnabled;
    int publishExpires;
    AVPFMode avpfMode;
    int avpfRrInterval;
    boolean qualityReportingEnabled;
    String realm;
    Object userData;

    AccountParams() {
    }

    @Override
    public AccountParams clone() {
        AccountParams p = new AccountParams();
        p.registerEnabled = registerEnabled;
        p.identityAddress = identityAddress == null ? null : identityAddress.copy();
        p.serverAddress = serverAddress == null ? null : serverAddress.copy();
        p.pushNotificationAllowed = pushNotificationAllowed;
        p.expires = expires;
        p.publishEnabled = publishEnabled;
        p.publishExpires = publishExpires;
        p.avpfMode = avpfMode;
        p.avpfRrInterval = avpfRrInterval;
        p.qualityReportingEnabled = qualityReportingEnabled;
        p.realm = realm;
        p.userData = userData;
        return p;
    }

    /** Whether a registration made with these params goes to the same place as one made with the others. */
    boolean sameTarget(AccountParams other) {
        return uri(identityAddress).equals(uri(other.identityAddress)) && uri(serverAddress).equals(uri(other.serverAddress));
    }

    private static String uri(Address address) {
        return address == null ? "" : address.asStringUriOnly();
    }

    public boolean isRegisterEnabled() {
        return registerEnabled;
    }

    public void setRegisterEnabled(boolean enabled) {
        registerEnabled = enabled;
    }

    public Address getIdentityAddress() {
        return identityAddress;
    }

    public int setIdentityAddress(Address identity) {
        identityAddress = identity == null ? null : identity.copy();
        return 0;
    }

    public int setServerAddress(Address server) {
        serverAddress = server == null ? null : server.copy();
        return 0;
    }

    public void setPushNotificationAllowed(boolean allowed) {
        pushNotificationAllowed = allowed;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setPublishEnabled(boolean enabled) {
        publishEnabled = enabled;
    }

    public void setPublishExpires(int expires) {
        publishExpires = expires;
    }

    public void setAvpfMode(AVPFMode mode) {
        avpfMode = mode;
    }

    public void setAvpfRrInterval(int interval) {
        avpfRrInterval = interval;
    }

    public void setQualityReportingEnabled(boolean enabled) {
        qualityReportingEnabled = enabled;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setUserData(Object data) {
        userData = data;
    }
}
