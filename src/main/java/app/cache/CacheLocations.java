package app.cache;

import com.dravenex.sl2.CTAppExtension;

import java.io.File;

/** Folders of the app's cache. */
public final class CacheLocations {
    /** The cache root: the report-a-problem screenshot and log archive are kept here. */
    public static final String ROOT = new File(CTAppExtension.getAppContext().getCacheDir(), "report").getPath();

    private CacheLocations() {
    }
}
