package theme;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colours of the current theme, by attribute.
 */
public final class ThemeColors {
    private ThemeColors() {
    }

    /** The colour the theme gives the attribute, or the fallback when it gives none. */
    public static int resolveColor(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) return fallback;
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) return value.data;
        if (value.resourceId != 0) return context.getColor(value.resourceId);
        return fallback;
    }

    /** The colour the theme of the view's context gives the attribute. */
    public static int resolveColor(android.view.View view, int attr, int fallback) {
        return resolveColor(view.getContext(), attr, fallback);
    }

    public static int getColor(Context context, int attr, int fallback) {
        return resolveColor(context, attr, fallback);
    }

    public static int colorOf(Context context, int attr, int fallback) {
        return resolveColor(context, attr, fallback);
    }

    public static int getThemeColor(Context context, int attr, int fallback) {
        return resolveColor(context, attr, fallback);
    }
}
