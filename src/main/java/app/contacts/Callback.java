package app.contacts;

import j.q0_2;

public interface Callback<T> {
    /**
     * result may be null. The gateways deliver null when the user is logged out.
     */
    void deliver(@q0_2 T result);
}
