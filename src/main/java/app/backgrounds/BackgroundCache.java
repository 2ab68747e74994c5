package app.backgrounds;

import java.io.File;

import app.cleanup.FolderCleaner;
import com.dravenex.sl2.CTAppExtension;

/**
 * The chat background images imported into the app, kept in the files folder "backgrounds".
 */
public final class BackgroundCache extends FolderCleaner {
    private static volatile BackgroundCache instance;

    private BackgroundCache() {
        super(new File(CTAppExtension.getAppContext().getFilesDir(), "backgrounds"));
    }

    public static BackgroundCache getInstance() {
        if (instance == null) {
            synchronized (BackgroundCache.class) {
                if (instance == null) instance = new BackgroundCache();
            }
        }
        return instance;
    }
}
