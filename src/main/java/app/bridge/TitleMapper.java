/*
 * Maps a CachedFile to its title as a java.util.function.Function; an argument of any other type
 * throws ClassCastException.
 */
package app.bridge;

import id.CachedFile;

import java.util.function.Function;

public final class TitleMapper implements Function {
    public TitleMapper() {}

    @Override
    public final Object apply(Object obj) {
        return ((CachedFile) obj).getTitle();
    }

    public TitleMapper(int i) {}
}
