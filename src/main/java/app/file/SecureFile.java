package app.file;

import androidx.annotation.NonNull;

import com.dravenex.sl2.CTAppExtension;

import java.io.File;

/**
 * A file of the app's secure container. Stand-in for the device-management SDK's secure file
 * system (not served here): the container is the app's private folder "container", and a relative
 * path is taken from its root.
 */
public class SecureFile {
    @NonNull
    public final File file;

    public SecureFile(@NonNull String path) {
        File root = new File(CTAppExtension.getAppContext().getFilesDir(), "container");
        this.file = path.startsWith("/") ? new File(path) : new File(root, path);
    }

    public SecureFile(@NonNull File folder, @NonNull String name) {
        this.file = new File(folder, name);
    }
}
