package app.share;

import java.io.File;

import app.cleanup.FolderCleaner;
import com.dravenex.sl2.CTAppExtension;

/**
 * The copies of files shared into the app, in the cache folder "shared" (see FileManager).
 */
public final class SharedFileCache extends FolderCleaner {
    private static volatile SharedFileCache instance;

    private SharedFileCache() {
        super(new File(CTAppExtension.getAppContext().getCacheDir(), "shared"));
    }

    public static SharedFileCache getInstance() {
        if (instance == null) {
            synchronized (SharedFileCache.class) {
                if (instance == null) instance = new SharedFileCache();
            }
        }
        return instance;
    }
}
