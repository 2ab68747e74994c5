/*
 * Untyped Function adapter. apply casts its argument to android.util.Pair, so any other input
 * throws ClassCastException; the int constructor does nothing.
 */
package app.media.bridge;

import android.util.Pair;

import java.util.function.Function;

/**
 * Maps a pair through {@code FileManager.toLabel}.
 */
public final class PairToLabelFunction implements Function {
    public PairToLabelFunction() {}

    @Override
    public final Object apply(Object o) {

    return FileManager.toLabel((Pair) o);
    }

    public PairToLabelFunction(int i) {}
}
