package storage;

import androidx.annotation.NonNull;

import java.io.File;

/** A file named by its path, with where it came from. */
public class StorageFile {
    public enum Source { GALLERY, CACHE, DOWNLOAD }

    @NonNull
    public final File file;
    @NonNull
    public final Source source;
    /** Whether the file was there when this was made. */
    public final boolean exists;

    private StorageFile(@NonNull File file, @NonNull Source source) {
        this.file = file;
        this.source = source;
        this.exists = file.exists();
    }

    @NonNull
    public static StorageFile fromPath(@NonNull String path, @NonNull Source source) {
        return new StorageFile(new File(path), source);
    }

    public boolean isReadable() {
        return file.canRead();
    }
}
