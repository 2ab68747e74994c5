package backgrounds;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.dravenex.sl2.CTAppExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import id.CachedFile;

/**
 * Each account's chat background, kept in the app's settings ("color:ID" for a wallpaper the app
 * offers, "image:NAME" for an imported image), and the images each account imported.
 */
public final class KeyUtils {
    private static final KeyUtils instance = new KeyUtils();
    private static final String PREFIX_COLOR = "color:";
    private static final String PREFIX_IMAGE = "image:";

    public static KeyUtils getInstance() {
        return instance;
    }

    private static SharedPreferences settings() {
        return CTAppExtension.getAppContext().getSharedPreferences("chat_backgrounds", Context.MODE_PRIVATE);
    }

    /** The name an image the account imports is kept under (the account's images start alike). */
    public static String buildFileName(long accountId, String fileName) {
        String name = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        return filePrefix(accountId) + System.currentTimeMillis() + "_" + name;
    }

    private static String filePrefix(long accountId) {
        return "wallpaper_" + accountId + "_";
    }

    /** The account's background; the default one when none was chosen. */
    @NonNull
    public ConversationRecord getBackground(long accountId) {
        String value = settings().getString("background_" + accountId, "");
        if (value.startsWith(PREFIX_IMAGE)) {
            return new ConversationRecord(value.substring(PREFIX_IMAGE.length()));
        }
        if (value.startsWith(PREFIX_COLOR)) {
            return new ConversationRecord(Wallpaper.byId(Integer.parseInt(value.substring(PREFIX_COLOR.length()))));
        }
        return new ConversationRecord();
    }

    public void saveBackground(@NonNull ConversationRecord background, long accountId) {
        String value = background.isColor() ? PREFIX_COLOR + background.getWallpaper().id : PREFIX_IMAGE + background.getFileName();
        settings().edit().putString("background_" + accountId, value).apply();
    }

    /** The account's background, among the backgrounds it may choose: the app's wallpapers, then its images. */
    @NonNull
    public BackgroundSelectionEvent getSelection(long accountId) {
        List<ConversationRecord> backgrounds = new ArrayList<>();
        for (Wallpaper wallpaper : Wallpaper.values()) {
            backgrounds.add(new ConversationRecord(wallpaper));
        }
        File folder = CachedFile.create(filePrefix(accountId), CachedFile.Location.WALLPAPER_INTERNAL_STORAGE).getFile().getParentFile();
        String[] names = folder == null ? null : folder.list((dir, name) -> name.startsWith(filePrefix(accountId)));
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                backgrounds.add(new ConversationRecord(name));
            }
        }
        return new BackgroundSelectionEvent(getBackground(accountId), backgrounds);
    }
}
