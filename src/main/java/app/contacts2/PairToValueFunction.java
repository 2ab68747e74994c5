/*
 * Casts the input to a raw Pair and returns ContactDao.getQueryText for it; the int constructor
 * ignores its argument.
 */
package app.contacts2;

import android.util.Pair;

import java.util.function.Function;

public final class PairToValueFunction implements Function {
    public PairToValueFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return ContactDao.getQueryText((Pair) obj);
    }

    public PairToValueFunction(int i) {
    }
}
