/*
 * Predicate that casts its input to MemberAccount and delegates to
 * RegistrationCallback.hasDomainGuid for the result.
 */
package app.call;

import app.model.MemberAccount;

import java.util.function.Predicate;

public final class CallFilterPredicate implements Predicate {
    @Override public final boolean test(Object object) {
        return RegistrationCallback.hasDomainGuid((MemberAccount) object);
    }
}
