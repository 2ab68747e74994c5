/*
 * Predicate over PhoneNumberItem elements that delegates to CallEventHandler.isPreferredNumber;
 * elements of another type throw ClassCastException before the check runs.
 */
package app.call;

import java.util.function.Predicate;

import model.PhoneNumberItem;

public final class ItemAcceptPredicate implements Predicate {
    public ItemAcceptPredicate() {
    }

    @Override
    public final boolean test(Object obj) {
        return CallEventHandler.isPreferredNumber((PhoneNumberItem) obj);
    }

    public ItemAcceptPredicate(int i) {
    }
}
