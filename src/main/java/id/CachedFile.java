package id;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.CTAppExtension;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.file.SecureFile;
import app.file.SecureFileInputStream;
import app.file.SecureFileOutputStream;

/**
 * A file the app keeps in its own storage: shared copies, cached downloads, temporary files,
 * imported wallpapers and the files of the secure container. Where a file lives is given by its
 * {@link Location} and {@link FileCategory}; container files are {@link Type#SECURE} and are read
 * and written through the secure streams.
 */
public class CachedFile {

    /** Where the file is kept. */
    public enum Location { CACHE, SHARE, TEMP, WALLPAPER_INTERNAL_STORAGE, CONTAINER }

    /** What the file holds; also the folder it is kept in under its location. */
    public enum FileCategory { SHARE, IMAGE, VIDEO, AUDIO, DOCUMENT }

    public enum Type { PLAIN, SECURE }

    /** Files older than this are stale, as the periodic clearing of shared copies counts them. */
    static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(3);

    @Nullable
    public final File file;
    /** False when the file's folder can't be made; getErrorMessage then tells why. */
    public final boolean available;
    public final boolean writable;
    private Type type;
    private final boolean temporary;
    @Nullable
    private final String errorMessage;
    @Nullable
    private OutputStream stream;

    protected CachedFile(@Nullable File file, Type type, boolean temporary) {
        this.file = file;
        this.type = type;
        this.temporary = temporary;
        File folder = file == null ? null : file.getParentFile();
        this.available = folder != null && (folder.isDirectory() || folder.mkdirs());
        this.writable = available;
        this.errorMessage = available ? null : "Unable to create folder for " + (file == null ? "file" : file.getName());
    }

    static File folder(Location location) {
        android.content.Context context = CTAppExtension.getAppContext();
        switch (location) {
            case SHARE:
                return new File(context.getCacheDir(), "shared");
            case TEMP:
                return new File(context.getCacheDir(), "temp");
            case WALLPAPER_INTERNAL_STORAGE:
                return new File(context.getFilesDir(), "wallpapers");
            case CONTAINER:
                return new SecureFile("").file;
            default:
                return new File(context.getCacheDir(), "files");
        }
    }

    @NonNull
    public static CachedFile create(Location location, FileCategory category, String name) {
        File dir = new File(folder(location), category.name().toLowerCase(Locale.US));
        return new CachedFile(new File(dir, name), location == Location.CONTAINER ? Type.SECURE : Type.PLAIN,
                location == Location.TEMP);
    }

    @NonNull
    public static CachedFile create(String name, Location location) {
        return new CachedFile(new File(folder(location), name), location == Location.CONTAINER ? Type.SECURE : Type.PLAIN,
                location == Location.TEMP);
    }

    /** The cached file of that name, whether or not it is there yet. */
    @NonNull
    public static CachedFile open(Location location, FileCategory category, String name) {
        return create(location, category, name);
    }

    /** A file of the secure container. */
    @NonNull
    public static CachedFile container(String name, String extension) {
        return create(Location.CONTAINER, FileCategory.SHARE, name + "." + extension);
    }

    /** A new temporary image file, e.g. for a camera photo. */
    @NonNull
    public static CachedFile createTempFile() {
        return createTemp("IMG_" + System.currentTimeMillis(), "jpg");
    }

    @NonNull
    public static CachedFile createTemp(String name, String extension) {
        return create(Location.TEMP, FileCategory.IMAGE, name.replace(':', '_') + "." + extension);
    }

    @NonNull
    public static CachedFile fromPath(String path) {
        File f = new File(path);
        File temp = folder(Location.TEMP);
        return new CachedFile(f, Type.PLAIN, f.getPath().startsWith(temp.getPath()));
    }

    @Nullable
    public File getFile() {
        return file;
    }

    @Nullable
    public File getLocalFile() {
        return exists() ? file : null;
    }

    public String getPath() {
        return file == null ? null : file.getPath();
    }

    public String getName() {
        return file == null ? "" : file.getName();
    }

    public String getTitle() {
        return getName();
    }

    public String getDisplayName() {
        return getName();
    }

    @Nullable
    public Uri getUri() {
        return exists() ? Uri.fromFile(file) : null;
    }

    public long getLength() {
        return file == null ? 0L : file.length();
    }

    public String getMimeType() {
        String name = getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    public Type getType() {
        return type;
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isOpen() {
        return available;
    }

    public boolean isValid() {
        return available && !getName().isEmpty();
    }

    public boolean isReadable() {
        return exists() && file.canRead();
    }

    /** The file holds content. */
    public boolean isCached() {
        return exists() && file.length() > 0;
    }

    public boolean isTemporary() {
        return temporary;
    }

    /** A plain file, as opposed to one of the secure container. */
    public boolean isStandard() {
        return type == Type.PLAIN;
    }

    public boolean isEncrypted() {
        return type == Type.SECURE;
    }

    /** Writes go through the secure streams from now on. */
    public void encrypt() {
        type = Type.SECURE;
    }

    public boolean isLocked() {
        return exists() && !file.canWrite();
    }

    public void unlock() {
        if (file != null) file.setWritable(true, true);
    }

    public boolean isStale() {
        return exists() && System.currentTimeMillis() - file.lastModified() > MAX_AGE_MILLIS;
    }

    public boolean exists() {
        return file != null && file.exists();
    }

    /** Makes the folder; true when it stands. */
    public boolean prepare() {
        File folder = file == null ? null : file.getParentFile();
        return folder != null && (folder.isDirectory() || folder.mkdirs());
    }

    /** Makes the empty file if it isn't there. */
    public boolean create() {
        try {
            return prepare() && (file.exists() || file.createNewFile());
        } catch (IOException e) {
            return false;
        }
    }

    /** Empties the file. */
    public void clear() {
        if (exists()) write(new byte[0]);
    }

    /** Marks the file as used now, so that clearing keeps it. */
    public void touch() {
        if (exists()) file.setLastModified(System.currentTimeMillis());
    }

    public void activate() {
        touch();
    }

    public boolean delete() {
        return file != null && file.delete();
    }

    /** True when the file is gone. */
    public boolean remove() {
        return !exists() || file.delete();
    }

    @NonNull
    public InputStream openInputStream() throws IOException {
        return type == Type.SECURE ? new SecureFileInputStream(file.getPath()).stream : new FileInputStream(file);
    }

    @NonNull
    public OutputStream openOutputStream() throws IOException {
        closeStream();
        prepare();
        stream = type == Type.SECURE ? new SecureFileOutputStream(file).stream : new FileOutputStream(file);
        return stream;
    }

    /** Closes the stream that openOutputStream gave. */
    public void closeStream() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // already closed
            }
            stream = null;
        }
    }

    /** Ends writing; true when the file can be written (its folder stands; a recorder fills it later). With touch, it is marked as used now. */
    public boolean commit(boolean touch) {
        closeStream();
        if (touch) touch();
        return prepare();
    }

    public byte[] readBytes() throws IOException {
        try (InputStream in = openInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    public boolean write(byte[] content) {
        try (OutputStream out = openOutputStream()) {
            out.write(content);
            stream = null;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean write(String text) {
        return write(text.getBytes(StandardCharsets.UTF_8));
    }

    public boolean writeStream(InputStream in) {
        try (InputStream source = in; OutputStream out = openOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = source.read(buffer)) > 0) out.write(buffer, 0, n);
            stream = null;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** PNG for a .png file, JPEG otherwise. */
    public boolean writeBitmap(Bitmap bitmap) {
        Bitmap.CompressFormat format = getName().toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = openOutputStream()) {
            boolean ok = bitmap.compress(format, 90, out);
            stream = null;
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CachedFile)) return false;
        return java.util.Objects.equals(getPath(), ((CachedFile) o).getPath());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(getPath());
    }
}
