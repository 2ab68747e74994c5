/*
 * Function that casts each input to Long and returns
 * ContactSyncHandler.ContactGroup.secureMemberOf for it; other input types throw
 * ClassCastException.
 */
package app.call;

import java.util.function.Function;

public final class LongToDeviceFunction implements Function {
    public LongToDeviceFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return ContactSyncHandler.ContactGroup.secureMemberOf((Long) obj);
    }

    public LongToDeviceFunction(int i) {
    }
}
