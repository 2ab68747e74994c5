/*
 * Returns the decimal text of a Long, for example 42L gives "42"; null input throws
 * NullPointerException.
 */
package app.contacts2;

import java.util.function.Function;

public final class LongToStringFunction implements Function {
    public LongToStringFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return ((Long) obj).toString();
    }

    public LongToStringFunction(int i) {
    }
}
