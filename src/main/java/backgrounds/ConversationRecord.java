package backgrounds;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.Nullable;

import com.dravenex.sl2.CTAppExtension;

import java.util.Objects;

import id.CachedFile;

/**
 * One chat background: a wallpaper the app offers (predefined) or an image the user imported,
 * kept under fileName in the app's wallpaper folder. A new record is the default background.
 */
public class ConversationRecord {
    public boolean predefined = true;
    @Nullable
    public String fileName;
    public Wallpaper wallpaper = Wallpaper.DEFAULT;

    public ConversationRecord() {
    }

    public ConversationRecord(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

    /** An imported image. */
    public ConversationRecord(String fileName) {
        this.predefined = false;
        this.fileName = fileName;
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    public Wallpaper getWallpaper() {
        return wallpaper;
    }

    /** A wallpaper the app offers (a colour, or the theme's own), not an image. */
    public boolean isColor() {
        return predefined;
    }

    /** The imported image of that name, decoded; null when it can't be read. */
    @Nullable
    public static BitmapDrawable loadDrawable(@Nullable String fileName) {
        if (fileName == null) {
            return null;
        }
        CachedFile file = CachedFile.create(fileName, CachedFile.Location.WALLPAPER_INTERNAL_STORAGE);
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return bitmap == null ? null : new BitmapDrawable(CTAppExtension.getAppContext().getResources(), bitmap);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConversationRecord)) {
            return false;
        }
        ConversationRecord that = (ConversationRecord) other;
        return predefined == that.predefined
                && (predefined ? wallpaper == that.wallpaper : Objects.equals(fileName, that.fileName));
    }

    @Override
    public int hashCode() {
        return predefined ? wallpaper.hashCode() : Objects.hashCode(fileName);
    }
}
