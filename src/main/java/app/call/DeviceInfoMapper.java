/*
 * Function that casts each input to ContactSyncHandler.MemberRef and returns
 * ContactGroup.hasAnyFlag for it; inputs of any other type throw ClassCastException.
 */
package app.call;

import java.util.function.Function;

public final class DeviceInfoMapper implements Function {
    public DeviceInfoMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        ContactSyncHandler.MemberRef memberRef = (ContactSyncHandler.MemberRef) obj;
        return ContactSyncHandler.ContactGroup.hasAnyFlag(memberRef);
    }

    public DeviceInfoMapper(int i) {
    }
}
