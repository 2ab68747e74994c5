package storage;

import androidx.annotation.NonNull;

import java.io.File;

/** A file named by its path. */
public class FileHandle {
    @NonNull
    public final File file;

    public FileHandle(@NonNull String path) {
        this.file = new File(path);
    }
}
