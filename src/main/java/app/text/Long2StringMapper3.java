package app.text;

import kotlin.jvm.functions.Function1;

/** Maps a Long to its decimal string form. */
public final class Long2StringMapper3 implements Function1 {
    public Long2StringMapper3() {}

    /**
     * Throws ClassCastException for a non-Long and NullPointerException for null; 0L gives "0".
     */
    @Override
    public final Object invoke(Object obj) {
        return String.valueOf(((Long) obj).longValue());
    }

    public Long2StringMapper3(int unused) {}
}
