/*
 * Runnable with public fields for a CallFacade and a long value; both its constructor and run
 * execute throw null, raising NullPointerException.
 */
package app.call;

import app.gateway.CallFacade;

public final class DelayedTask implements Runnable {
    public CallFacade callFacade;
    public long value;

    public DelayedTask(CallFacade callFacade, long value) {
        throw null;
    }

    @Override
    public final void run() {
        throw null;
    }
}
