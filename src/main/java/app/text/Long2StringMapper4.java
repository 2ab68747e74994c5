package app.text;

import i30.l_2;

/** Maps a Long to its decimal string form. */
public final class Long2StringMapper4 implements l_2 {
    public Long2StringMapper4() {}

    /**
     * Throws ClassCastException for a non-Long and NullPointerException for null; 123L gives
     * "123".
     */
    @Override
    public final Object invoke(Object obj) {
        return String.valueOf(((Long) obj).longValue());
    }

    public Long2StringMapper4(int unused) {}
}
