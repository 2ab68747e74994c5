/*
 * Raw Predicate delegating each String to ContactDao.hasSearchText; other types throw
 * ClassCastException.
 */
package app.contacts2;

import java.util.function.Predicate;

public final class StringPredicate implements Predicate {
    public StringPredicate() {}

    @Override
    public final boolean test(Object obj) {
        return ContactDao.hasSearchText((String) obj);
    }

    public StringPredicate(int i) {}
}
