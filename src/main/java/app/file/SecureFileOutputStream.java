package app.file;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes a file of the secure container (see SecureFile: a stand-in for the device-management
 * SDK's secure file system, kept in the app's private storage).
 */
public class SecureFileOutputStream {
    @NonNull
    public final OutputStream stream;

    public SecureFileOutputStream(@NonNull File file) throws FileNotFoundException {
        this.stream = new FileOutputStream(file);
    }
}
