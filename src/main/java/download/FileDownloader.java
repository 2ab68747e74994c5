package download;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.bridge.FileManager;
import app.request.GetFileRequest;
import app.tasks.FileService;
import dao.AttachmentManager;
import push.MessageAttachment;
import storage.ActionItem;
import util.AppPreferences;

/**
 * Downloads conversation files (keeping a copy in the attachments cache) and finds the copies
 * already on the device: in the cache, in the Downloads folder, or in the Downloads collection.
 */
public final class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    private FileDownloader() {
    }

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /** Downloads the file; its bytes, or the reason it failed, come on the main thread. */
    public void download(@NonNull Context context, @NonNull DownloadRequest request, @NonNull DownloadCallback callback) {
        worker.execute(() -> {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                File file = fetch(context, request);
                java.nio.file.Files.copy(file.toPath(), bytes);
                main.post(() -> callback.onFileReceived(bytes));
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onError(e.getMessage()));
            }
        });
    }

    /** Downloads the file into the attachments cache, on the calling (worker) thread; the cached file. */
    @WorkerThread
    @NonNull
    public static File fetch(@NonNull Context context, @NonNull DownloadRequest request) throws IOException {
        GetFileRequest get = new GetFileRequest(AppPreferences.getLegacyLong(context))
                .withConversationId(request.conversationId).withFileId(request.fileId);
        ByteArrayOutputStream bytes = FileService.getInstance().getFileStream(get);
        if (bytes == null || bytes.size() == 0) {
            throw new IOException("The server sent no file");
        }
        File target = new File(new File(FileManager.getInstance().getCacheDir(), String.valueOf(request.conversationId)),
                request.fileId + "_" + (request.fileName != null ? new File(request.fileName).getName() : "file"));
        if (!target.getParentFile().isDirectory() && !target.getParentFile().mkdirs()) {
            throw new IOException("The cache folder can't be made");
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bytes.writeTo(out);
        }
        AttachmentManager.getInstance().updateCacheInfo(request.conversationId, request.fileId, target.getPath(),
                (long) bytes.size(), System.currentTimeMillis(), null);
        return target;
    }

    /** The attachment's copy in the Downloads collection (Android 10 and later), or null. */
    @Nullable
    public static ActionItem findActionItem(@NonNull Context context, @NonNull MessageAttachment file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || file.getFileName() == null) return null;
        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(collection,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE},
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{file.getFileName()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new ActionItem(ContentUris.withAppendedId(collection, cursor.getLong(0)), file.getFileName(),
                        cursor.getString(1));
            }
        } catch (RuntimeException e) {
            // no Downloads collection to ask
        }
        return null;
    }

    @Nullable
    public static ActionItem resolveActionItem(@NonNull Context context, @NonNull MessageAttachment file) {
        return findActionItem(context, file);
    }

    /** The attachment's cached copy, when it is there. */
    @Nullable
    public static String findCachedPath(@NonNull MessageAttachment file) {
        String path = file.getPath();
        return path != null && new File(path).exists() ? path : null;
    }

    /** The attachment's copy in the Downloads folder, else its cached copy; null when neither is there. */
    @Nullable
    public static String findExistingPath(@NonNull MessageAttachment file) {
        if (file.getFileName() != null) {
            File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    file.getFileName());
            if (downloaded.exists()) return downloaded.getPath();
        }
        return findCachedPath(file);
    }
}
