package app.icons;

import com.dravenex.sl2.R;

/** The icons that mark contacts in lists. */
public final class ThemeIcons {
    private static final ThemeIcons INSTANCE = new ThemeIcons();

    /** The lock shown beside a secure contact. */
    public final int secureIcon = R.drawable.lock_icon_blue;

    private ThemeIcons() {
    }

    public static ThemeIcons getInstance() {
        return INSTANCE;
    }
}
