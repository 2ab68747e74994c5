/*
 * Maps each relay type to its display text from the string resources.
 */
package model;

import android.content.Context;

import com.dravenex.sl2.R;

/** The text shown for each relay type. */
public final class RelayTypeLabels {

    private RelayTypeLabels() {
    }

    public static String label(RelayType type, Context context) {
        switch (type) {
            case Mobile:
                return context.getString(R.string.relayTypeMobile);
            case AppAndMobile:
                return context.getString(R.string.relayTypeAppAndMobile);
            // App, and any constant not listed above, gets the app label.
            default:
                return context.getString(R.string.relayTypeApp);
        }
    }
}
