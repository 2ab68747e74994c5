// Stand-in for linphone's org.linphone.core.Account (linphone is not served here): a SIP account of
// a Core; once added, its registration moves None -> Progress -> Ok (or Failed "Unauthorized"
// without matching credentials) -> Cleared, told to its listeners and the core's.
package org.linphone.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Account {
    final Core core;
    private volatile AccountParams params;
    private final List<AccountListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Object userData;
    volatile RegistrationState state = RegistrationState.None;
    /** Counts registration requests, so a step of an older one is dropped. */
    volatile int generation;
    volatile boolean added;

    Account(Core core, AccountParams params) {
        this.core = core;
        this.params = params;
    }

    public AccountParams getParams() {
        return params;
    }

    public int setParams(AccountParams newParams) {
        AccountParams old = params;
        params = newParams.clone();
        if (added) core.paramsChanged(this, old);
        return 0;
    }

    public void addListener(AccountListener listener) {
        listeners.add(listener);
    }

    public void setUserData(Object data) {
        userData = data;
    }

    public Object getUserData() {
        return userData;
    }

    public void refreshRegister() {
        if (added && params.isRegisterEnabled()) core.register(this);
    }

    void setState(RegistrationState newState, String message) {
        state = newState;
        core.log(LogLevel.Message, "Account [" + params.getIdentityAddress() + "] registration: " + newState + " (" + message + ")");
        for (AccountListener listener : listeners) {
            try {
                listener.onRegistrationStateChanged(this, newState, message);
            } catch (RuntimeException e) {
                core.listenerFailed(e);
            }
        }
        ProxyConfig proxyConfig = new ProxyConfig(this);
        core.fire(l -> l.onRegistrationStateChanged(core, proxyConfig, newState, message));
    }
}
