/*
 * Function that wraps each ContactKinds input in a new ContactSyncHandler.MemberRef; inputs of any
 * other type throw ClassCastException.
 */
package app.call;

import model.ContactKinds;

import java.util.function.Function;

public final class DeviceInfoWrapper implements Function {
    public DeviceInfoWrapper() {
    }

    @Override
    public final Object apply(Object obj) {
        return new ContactSyncHandler.MemberRef((ContactKinds) obj);
    }

    public DeviceInfoWrapper(int i) {
    }
}
