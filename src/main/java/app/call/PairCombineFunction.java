/*
 * Function that casts each input to android.util.Pair and returns the key that
 * KeyUtils.buildReverseKey builds from it; other types throw ClassCastException.
 */
package app.call;

import android.util.Pair;

import java.util.function.Function;

public final class PairCombineFunction implements Function {
    public PairCombineFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        return KeyUtils.buildReverseKey(pair);
    }

    public PairCombineFunction(int i) {
    }
}
