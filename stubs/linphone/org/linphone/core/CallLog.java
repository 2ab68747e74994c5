// Stand-in for linphone's org.linphone.core.CallLog (linphone is not served here): the record of one call.
package org.linphone.core;

public class CallLog {
    private final Address to;

    CallLog(Address to) {
        this.to = to;
    }

    public Address getToAddress() {
        return to;
    }
}
