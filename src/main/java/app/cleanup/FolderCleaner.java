package app.cleanup;

import java.io.File;

/**
 * Removes the files of a folder that were last changed before a given time.
 */
public class FolderCleaner {
    protected final File folder;

    public FolderCleaner(File folder) {
        this.folder = folder;
    }

    /** True when every file older than maxAgeMillis is gone (also when the folder is absent). */
    public boolean removeOlderThan(long maxAgeMillis) {
        return removeBefore(System.currentTimeMillis() - maxAgeMillis, null);
    }

    /** Deletes the files changed before the time, all but keep; true when none of them is left. */
    public boolean removeBefore(long time, File keep) {
        File[] files = folder.listFiles();
        boolean ok = true;
        if (files == null) return true;
        for (File file : files) {
            if (file.isFile() && !file.equals(keep) && file.lastModified() < time) {
                ok &= file.delete();
            }
        }
        return ok;
    }
}
