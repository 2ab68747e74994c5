/*
 * Two size labels, SHORT and LONG, each tied to a string resource id that a view can resolve to
 * display text.
 */
package app.contact3;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dravenex.sl2.R;

public enum ContactSizeLabel {
    SHORT(R.string.shortStr),
    LONG(R.string.longStr);

    // ---------- Fields ----------
    @StringRes
    public int labelRes;

    // ---------- Constructor ----------
    ContactSizeLabel(@StringRes int labelRes) {
        this.labelRes = labelRes;
    }

    // ---------- Static Operations ----------
    @Nullable
    public static ContactSizeLabel fromOrdinal(int ordinal) {
        // Out-of-range ordinals return null instead of throwing; for example, 1 gives LONG, while
        // 2 or -1 give null. Each values() call returns a fresh copy of the array.
        if(ordinal < 0 || ordinal >= values().length) {
            return null;
        }
        return values()[ordinal];
    }
}
