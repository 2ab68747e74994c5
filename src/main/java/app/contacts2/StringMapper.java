/*
 * Raw Function passing a String to ContactDao.buildNameFilterClause; non-String input throws
 * ClassCastException.
 */
package app.contacts2;

import java.util.function.Function;

public final class StringMapper implements Function {
    public StringMapper() {}

    @Override
    public final Object apply(Object obj) {
        return ContactDao.buildNameFilterClause((String) obj);
    }

    public StringMapper(int i) {}
}
