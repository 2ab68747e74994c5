package app.logging;

import java.io.File;

import app.cleanup.FolderCleaner;
import com.dravenex.sl2.CTAppExtension;

/**
 * The app's log files, in the files folder "logs"; the newest one is the log being written.
 */
public final class LogStore {
    public static final LogStore INSTANCE = new LogStore();

    private LogStore() {
    }

    private static File folder() {
        return new File(CTAppExtension.getAppContext().getFilesDir(), "logs");
    }

    public File currentLog() {
        File newest = null;
        File[] files = folder().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) newest = file;
            }
        }
        return newest;
    }

    /** Deletes the logs last changed before time, all but current. */
    public boolean clearBefore(long time, File current) {
        return new FolderCleaner(folder()).removeBefore(time, current);
    }

    public boolean clearAll(File current) {
        return new FolderCleaner(folder()).removeBefore(Long.MAX_VALUE, current);
    }
}
