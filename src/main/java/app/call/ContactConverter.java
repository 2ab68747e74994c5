/*
 * Wraps ContactSyncHandler.toAvatarData as a raw Function; each input must be a ContactKinds, and
 * the int constructor argument is unused.
 */
package app.call;

import java.util.function.Function;

import model.ContactKinds;

public final class ContactConverter implements Function {
    public ContactConverter() {}

    public ContactConverter(int i) {}

    @Override
    public final Object apply(Object obj) {
        return ContactSyncHandler.toAvatarData((ContactKinds) obj);
    }
}
