/*
 * Casts the input to String and returns ContactDao.buildSearchSelection for it; the int
 * constructor ignores its argument.
 */
package app.contacts2;

import java.util.function.Function;

public final class StringToKeyFunction implements Function {
    public StringToKeyFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return ContactDao.buildSearchSelection((String) obj);
    }

    public StringToKeyFunction(int i) {
    }
}
