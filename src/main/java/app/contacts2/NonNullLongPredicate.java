/*
 * Predicate true for any non-null Long; null gives false and a non-Long argument throws
 * ClassCastException.
 */
package app.contacts2;

import java.util.Objects;
import java.util.function.Predicate;

public final class NonNullLongPredicate implements Predicate {
    public NonNullLongPredicate() {}

    @Override
    public final boolean test(Object obj) {
        return Objects.nonNull((Long) obj);
    }

    public NonNullLongPredicate(int i) {}
}
