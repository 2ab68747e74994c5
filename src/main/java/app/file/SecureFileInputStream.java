package app.file;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads a file of the secure container (see SecureFile: a stand-in for the device-management
 * SDK's secure file system, kept in the app's private storage).
 */
public class SecureFileInputStream {
    @NonNull
    public final InputStream stream;

    public SecureFileInputStream(@NonNull String path) throws FileNotFoundException {
        this.stream = new FileInputStream(new SecureFile(path).file);
    }
}
