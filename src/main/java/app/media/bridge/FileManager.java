package app.media.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import com.dravenex.sl2.CTAppExtension;

/**
 * The app's files: message thumbnails, the files shared into the app, and the cached attachments
 * of conversations, kept under the app's cache folder.
 */
public final class FileManager {
    static final int THUMB_SIZE = 160;
    private static volatile FileManager instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    private FileManager() {
    }

    public static FileManager getInstance() {
        if (instance == null) {
            synchronized (FileManager.class) {
                if (instance == null) instance = new FileManager();
            }
        }
        return instance;
    }

    /** Ends the background work, as at sign-out; the next getInstance starts afresh. */
    public void release() {
        synchronized (FileManager.class) {
            worker.shutdownNow();
            instance = null;
        }
    }

    static File cacheFolder(String name) {
        return new File(CTAppExtension.getAppContext().getCacheDir(), name);
    }

    static boolean deleteTree(File file) {
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) ok &= deleteTree(child);
        return file.delete() && ok || !file.exists();
    }

    /** Removes the copies of files that were being shared into the app. */
    public void clearSharedFiles() {
        deleteTree(cacheFolder("shared"));
    }

    /** Removes the cached attachments of a conversation. */
    public boolean removeCachedFile(long conversationId) {
        File folder = new File(cacheFolder("attachments"), String.valueOf(conversationId));
        return !folder.exists() || deleteTree(folder);
    }

    /** Deletes the files; true when none is left. */
    public boolean deleteCachedFiles(List<String> paths) {
        boolean ok = true;
        for (String path : paths) {
            if (path != null) ok &= deleteTree(new File(path));
        }
        return ok;
    }

    /** A small JPEG of the image file, as Base64 text; null when the file is no image. */
    public String createThumbnail(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / THUMB_SIZE);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) return null;
        float scale = Math.min(1f, THUMB_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 70, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Decodes a Base64 thumbnail off the main thread; the bitmap, or null, comes on the main thread. */
    public void fetch(String base64, Consumer<Bitmap> callback) {
        worker.execute(() -> {
            Bitmap bitmap = null;
            try {
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (RuntimeException e) {
                // not a thumbnail: the callback gets null
            }
            final Bitmap result = bitmap;
            main.post(() -> callback.accept(result));
        });
    }

    /** The first part of a (shown text, label) pair. */
    public static Object toDisplay(Pair pair) {
        return pair.first;
    }

    /** The second part of a (shown text, label) pair. */
    public static Object toLabel(Pair pair) {
        return pair.second;
    }
}
