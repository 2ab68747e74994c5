/*
 * Function that casts each input to android.util.Pair and returns the key that KeyUtils.buildKey
 * makes from it; other types throw ClassCastException.
 */
package app.call;

import android.util.Pair;

import java.util.function.Function;

public final class PairMapFunction implements Function {
    public PairMapFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        return KeyUtils.buildKey(pair);
    }

    public PairMapFunction(int i) {
    }
}
