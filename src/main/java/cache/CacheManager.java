/*
 * Empties the app's cache directory, found through the application context, while leaving the
 * directory itself in place. Nothing happens when no context is available yet.
 */
package cache;

import android.content.Context;

import com.dravenex.sl2.CTAppExtension;

import java.io.File;

/** The app's cached files (thumbnails, downloads kept for reuse), dropped when a session ends. */
public final class CacheManager {

    private CacheManager() {
    }

    public static void clearAll() {
        Context context = CTAppExtension.getAppContext();
        if (context != null) {
            deleteContents(context.getCacheDir());
        }
    }

    private static void deleteContents(File folder) {
        File[] children = folder != null ? folder.listFiles() : null;
        if (children == null) {
            return;
        }
        // A folder's contents are removed before the folder itself, because File.delete fails on a
        // directory that is not empty.
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
