/*
 * Function that casts each input to Long and returns
 * ContactSyncHandler.ContactGroup.standardMemberOf for it; other types throw ClassCastException.
 */
package app.call;

import java.util.function.Function;

public final class LongMapFunction implements Function {
    public LongMapFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return ContactSyncHandler.ContactGroup.standardMemberOf((Long) obj);
    }

    public LongMapFunction(int i) {
    }
}
