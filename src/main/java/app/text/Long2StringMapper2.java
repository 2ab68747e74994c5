package app.text;

import kotlin.jvm.functions.Function1;

/** Maps a Long to its decimal string form. */
public final class Long2StringMapper2 implements Function1 {
    public Long2StringMapper2() {}

    /**
     * Throws ClassCastException for a non-Long and NullPointerException for null; -7L gives "-7".
     */
    @Override
    public final Object invoke(Object obj) {
        return String.valueOf(((Long) obj).longValue());
    }

    public Long2StringMapper2(int unused) {}
}
