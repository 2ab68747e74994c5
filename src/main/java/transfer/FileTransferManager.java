/*
 * Gives the user a file from a conversation. Each transfer runs on one background thread, and
 * every listener call is posted to the main thread. The source is the cached copy, or a fresh
 * download when there is no cached copy or the record sets downloadRequired. It is then written to
 * the secure container, to the MediaStore Downloads collection on API 29 and up, or to the public
 * Downloads folder below that. The record is shared state across calls. The first pass sets
 * existingChecked, so after a name clash the same record passed to startTransfer again either
 * replaces the existing file or saves a timestamped copy.
 */
package transfer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.file.SecureFile;
import app.media.bridge.FileManager;
import download.DownloadRequest;
import download.FileDownloader;
import id.CachedFile;
import loader.ConversationRecord;
import storage.ActionItem;

/**
 * Gives a conversation file to the user: its cached copy (downloaded first when there is none or
 * a fresh one is asked for) goes into the device's Downloads, or into the secure container. When a
 * file of that name is there already, the listener asks the user first; the same record handed
 * back then replaces it (downloadRequired or replaceExisting) or is saved as a copy.
 */
public final class FileTransferManager {
    /**
     * Eagerly built singleton, so every caller shares one worker thread and one queue.
     */
    private static final FileTransferManager INSTANCE = new FileTransferManager();

    /**
     * One thread means transfers run one at a time, in the order startTransfer was called, and
     * never write the same target concurrently.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Posts each listener callback to the main looper, because transfer itself runs on the worker
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    private FileTransferManager() {
    }

    public static FileTransferManager getInstance() {
        return INSTANCE;
    }

    public void startTransfer(@NonNull Context context, @NonNull ConversationRecord record,
                              @NonNull FileTransferListener listener) {
        // Only the application context is captured, so the background task does not hold the
        // caller's activity.
        Context app = context.getApplicationContext();
        worker.execute(() -> {
            try {
                transfer(app, record, listener);
            } catch (IOException | RuntimeException e) {
                // A failure on a cancelled record is dropped silently; otherwise the listener gets
                // the exception message, which can be null.
                if (!record.isCancelled()) main.post(() -> listener.onFileLoadError(e.getMessage()));
            }
        });
    }

    private void transfer(Context context, ConversationRecord record, FileTransferListener listener) throws IOException {
        // Progress has just two steps: 0 before the source is found and 50 once it is ready;
        // completion is signalled by the result callbacks.
        main.post(() -> listener.onProgressUpdate(0));
        // With downloadRequired, the cache lookup is skipped, so cached stays null and
        // FileDownloader.fetch always runs.
        CachedFile cached = record.downloadRequired ? null
                : FileManager.getInstance().findItem(record.conversationId, record.fileId);
        File source = cached != null ? cached.getFile()
                : FileDownloader.fetch(context, DownloadRequest.builder()
                .setSource(record.conversationId, record.fileId).setFileName(record.fileName).build());
        // Cancellation is checked only here, after the possibly slow fetch; returning posts
        // nothing further to the listener.
        if (record.isCancelled()) return;
        main.post(() -> listener.onProgressUpdate(50));
        // getName keeps only the last path part, so "a/b/report.pdf" is saved as "report.pdf";
        // without fileName, the source file's own name is used.
        String name = record.fileName != null ? new File(record.fileName).getName() : source.getName();
        boolean replace = record.downloadRequired || record.replaceExisting;
        // Trace of a clash: on the first pass replace is false and existingChecked false, so ask
        // is true and the transfer stops at the clash. On the second pass ask is false, so a copy
        // is saved unless replace was set meanwhile.
        boolean ask = !replace && !record.existingChecked;
        // Set before any branch returns, so this record never asks twice.
        record.existingChecked = true;

        if (record.storageType == ConversationRecord.StorageType.SAVE_TO_BB_CONTAINER) {
            // The container branch never checks for an existing file; the FileOutputStream in copy
            // overwrites one of the same name.
            File target = new SecureFile("downloads/" + name).file;
            copy(source, target);
            main.post(() -> listener.onFileShared(name, record));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            // Only the first Downloads row with this display name is considered.
            ActionItem existing = find(resolver, name);
            if (existing != null && ask) {
                main.post(() -> listener.onFileNeedsChooser(existing, record));
                return;
            }
            // The old row is deleted before insert, so the new row can take the plain name instead
            // of a copy name.
            if (existing != null && replace) resolver.delete(existing.getUri(), null, null);
            // Without replace, a clash gets a name from copyName, so the existing row stays.
            ActionItem saved = insert(resolver, source, existing != null && !replace ? copyName(name) : name, record.mimeType);
            main.post(() -> listener.onFileLoaded(saved, record));
        } else {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File target = new File(folder, name);
            if (target.exists() && ask) {
                // On older devices a clash is reported through onFileSaved with the existing
                // target and name, not through onFileNeedsChooser.
                main.post(() -> listener.onFileSaved(target, record, name));
                return;
            }
            // When replace is set, the existing target is reused and truncated by
            // FileOutputStream.
            File written = target.exists() && !replace ? new File(folder, copyName(name)) : target;
            copy(source, written);
            main.post(() -> listener.onFileDownloaded(written, record, written.getPath()));
        }
    }

    /** "report.pdf" becomes "report (copy 1700000000000).pdf". */
    static String copyName(String name) {
        // Requiring dot > 0 keeps a leading dot from counting as an extension. For example, ".env"
        // becomes ".env (copy N)", "notes" becomes "notes (copy N)" and "a.tar.gz" becomes "a.tar
        // (copy N).gz".
        int dot = name.lastIndexOf('.');
        String stamp = " (copy " + System.currentTimeMillis() + ")";
        return dot > 0 ? name.substring(0, dot) + stamp + name.substring(dot) : name + stamp;
    }

    private static void copy(File source, File target) throws IOException {
        File folder = target.getParentFile();
        // isDirectory is tested first, so a folder that already exists is not treated as a mkdirs
        // failure.
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("The folder can't be made: " + folder);
        }
        // Both streams are closed by try-with-resources, even when pipe throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            pipe(in, out);
        }
    }

    @Nullable
    private static ActionItem find(ContentResolver resolver, String name) {
        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        // Looks up rows by exact display name; column 0 is the row id and column 1 its MIME type,
        // as read below.
        try (Cursor cursor = resolver.query(collection, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE},
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new ActionItem(ContentUris.withAppendedId(collection, cursor.getLong(0)), name, cursor.getString(1));
            }
        }
        return null;
    }

    private static ActionItem insert(ContentResolver resolver, File source, String name, @Nullable String mimeType)
            throws IOException {
        // An explicit record MIME type wins; otherwise the type is derived from the source path.
        String type = mimeType != null ? mimeType : CachedFile.fromPath(source.getPath()).getMimeType();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        // A null uri from insert means no row was created, so this is turned into an IOException
        // for the caller's error path.
        if (uri == null) throw new IOException("The Downloads collection took no new file");
        try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(uri)) {
            // Throwing here still closes the input stream through try-with-resources.
            if (out == null) throw new IOException("The new download can't be written");
            pipe(in, out);
        }
        return new ActionItem(uri, name, type);
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KiB chunks; read returns -1 at end of stream, which ends the loop, and it
        // never returns 0 with this non-empty buffer.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
    }
}
