/*
 * Holds the limits placed on a login: an optional user name, host name and idpUrl, each of which
 * may be null, and a flag that limits sign-in to managed devices. It is a plain mutable holder
 * with no checks of its own, and toString prints all four values.
 */
package login;

import androidx.annotation.Nullable;

public class LoginRestrictions {
    @Nullable
    public String userName;
    @Nullable
    public String hostName;
    @Nullable public String idpUrl;
    /**
     * Defaults to false, so a freshly built instance imposes no device limit.
     */
    public boolean useManagedDeviceOnly;

    public LoginRestrictions() {
    }

    @Nullable
    public String getHostName() {
        return hostName;
    }

    @Nullable
    public String getIdpUrl() {
        return idpUrl;
    }

    @Nullable
    public String getUserName() {
        return userName;
    }

    public boolean isUseManagedDeviceOnly() {
        return useManagedDeviceOnly;
    }

    public void setHostName(@Nullable String hostName) {
        this.hostName = hostName;
    }

    public void setIdpUrl(@Nullable String idpUrl) {
        this.idpUrl = idpUrl;
    }

    public void setUseManagedDeviceOnly(boolean useManagedDeviceOnly) {
        this.useManagedDeviceOnly = useManagedDeviceOnly;
    }

    public void setUserName(@Nullable String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "LoginRestrictions{" +
                "userName='" + userName + '\'' +
                ", hostName='" + hostName + '\'' +
                ", idpUrl='" + idpUrl + '\'' +
                ", useManagedDeviceOnly=" + useManagedDeviceOnly +
                '}';
    }

    public LoginRestrictions(int i) {
    }
}
