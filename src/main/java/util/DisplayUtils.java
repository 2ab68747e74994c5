/*
 * Converts a length in density-independent pixels to physical pixels, using the display metrics of
 * the given context's resources.
 */
package util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen measures.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
