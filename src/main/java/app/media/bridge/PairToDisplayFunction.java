/*
 * Untyped Function adapter. apply casts its argument to android.util.Pair, so any other input
 * throws ClassCastException; the int constructor does nothing.
 */
package app.media.bridge;

import android.util.Pair;

import java.util.function.Function;

/**
 * Maps a pair through {@code FileManager.toDisplay}.
 */
public final class PairToDisplayFunction implements Function {
    public PairToDisplayFunction() {}

    @Override
    public final Object apply(Object o) {

    return FileManager.toDisplay((Pair) o);
    }

    public PairToDisplayFunction(int i) {}
}
