/*
 * Predicate that accepts a ContactBean exactly when its isSecure() is true; both constructors
 * build the same stateless object.
 */
package app.groups.listeners;

import java.util.function.Predicate;

import app.chat.model.ContactBean;

public final class SecureContactPredicate implements Predicate<ContactBean> {
    public SecureContactPredicate() {
    }

    @Override
    public final boolean test(ContactBean obj) {
        return ((ContactBean) obj).isSecure();
    }

    public SecureContactPredicate(int i) {
    }
}
