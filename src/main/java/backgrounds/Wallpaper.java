package backgrounds;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.dravenex.sl2.R;

/** The chat backgrounds the app offers: the theme's own, or one plain colour. */
public enum Wallpaper {
    DEFAULT(0, 0, R.string.wallpaperDefault),
    BLUE(1, R.color.wallpaperBlue, R.string.wallpaperBlue),
    GREEN(2, R.color.wallpaperGreen, R.string.wallpaperGreen),
    SAND(3, R.color.wallpaperSand, R.string.wallpaperSand),
    GREY(4, R.color.wallpaperGrey, R.string.wallpaperGrey);

    /** Kept in the settings; it names the background across versions. */
    public final int id;
    /** The colour, 0 for the theme's background. */
    @ColorRes
    public final int color;
    @StringRes
    public final int label;

    Wallpaper(int id, @ColorRes int color, @StringRes int label) {
        this.id = id;
        this.color = color;
        this.label = label;
    }

    /** The wallpaper of that id; the default one for an id no wallpaper has. */
    public static Wallpaper byId(int id) {
        for (Wallpaper wallpaper : values()) {
            if (wallpaper.id == id) {
                return wallpaper;
            }
        }
        return DEFAULT;
    }
}
