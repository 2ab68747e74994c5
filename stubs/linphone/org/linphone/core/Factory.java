// Stand-in for linphone's org.linphone.core.Factory (linphone is not served here): makes the Core,
// addresses and credentials.
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static final Factory INSTANCE = new Factory();
    private final LoggingService loggingService = new LoggingService();

    private Factory() {
    }

    public static Factory instance() {
        return INSTANCE;
    }

    /** The files are linphone's own config; the stand-in keeps its state in memory. */
    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core(context, loggingService);
    }

    public Address createAddress(String address) {
        return Address.parse(address);
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        return new AuthInfo(username, userid, passwd, ha1, realm, domain);
    }

    public void setDebugMode(boolean enable, String tag) {
        loggingService.debugMode = enable;
        if (tag != null) loggingService.tag = tag;
    }

    public LoggingService getLoggingService() {
        return loggingService;
    }
}
