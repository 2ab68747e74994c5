/*
 * Raw Function handing an android.util.Pair to ContactDao.getWhereText; other types throw
 * ClassCastException.
 */
package app.contacts2;

import android.util.Pair;

import java.util.function.Function;

public final class PairMapper implements Function {
    public PairMapper() {}

    @Override
    public final Object apply(Object obj) {
        return ContactDao.getWhereText((Pair) obj);
    }

    public PairMapper(int i) {}
}
