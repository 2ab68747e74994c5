/*
 * Predicate that passes an element only when it is a Boolean true; non-Boolean elements throw
 * ClassCastException.
 */
package app.call;

import java.util.function.Predicate;

public final class BooleanPredicate implements Predicate {
    public BooleanPredicate() {
    }

    @Override
    public final boolean test(Object obj) {
        return ((Boolean) obj).booleanValue();
    }

    public BooleanPredicate(int i) {
    }
}
