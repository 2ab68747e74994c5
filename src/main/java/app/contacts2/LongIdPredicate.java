/*
 * Tests a Long by delegating to MemberDatabase.isValidId; a non-Long argument throws
 * ClassCastException.
 */
package app.contacts2;

import java.util.function.Predicate;

public final class LongIdPredicate implements Predicate {
    public LongIdPredicate() {
    }

    @Override
    public final boolean test(Object obj) {
        return MemberDatabase.isValidId((Long) obj);
    }

    public LongIdPredicate(int i) {
    }
}
