package app.di2;

import android.content.Context;

import java.io.File;

import app.chat.model.LogCategory;
import app.log.Logger3;

/**
 * Wipes the app's local data when the backend asks for it: every database and the files and cache
 * folders. The preferences stay, so the deletion flags set just before remain readable.
 */
public final class AppDataWiper {

    private AppDataWiper() {
    }

    public static void wipe(Context context) {
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        deleteContents(context.getFilesDir());
        deleteContents(context.getCacheDir());
        Logger3.warn("AppDataWiper", LogCategory.Network, "local data wiped");
    }

    static void deleteContents(File folder) {
        File[] children = folder != null ? folder.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            if (!child.delete()) {
                Logger3.warn("AppDataWiper", LogCategory.Network, "could not delete " + child);
            }
        }
    }
}
