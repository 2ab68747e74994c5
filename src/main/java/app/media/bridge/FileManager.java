/*
 * Keeps the app's media files in the cache folder: thumbnails as Base64 JPEG text, copies of
 * content shared into the app, and downloaded conversation attachments under
 * attachments/<conversationId>. A lazily created singleton owns one single-thread executor, so all
 * background jobs (copies, downloads, decodes) run one at a time in the order they were sent. A
 * main-thread Handler then delivers each result to the caller's callback. FileDao and
 * AttachmentManager hold the stored records and cached paths of files, and CachedFile does the
 * actual reads and writes. release shuts the executor down and drops the singleton, so jobs sent
 * to an instance kept from before are rejected.
 */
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

import android.content.Context;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.CTAppExtension;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import app.chat.model.DownloadRecordedCallRequest;
import app.contacts.FileDao;
import app.dialog.RecordingDialog;
import app.request.GetFileRequest;
import app.tasks.FileService;
import dao.AttachmentManager;
import id.CachedFile;
import push.MessageAttachment;
import util.AppPreferences;

/**
 * The app's files: message thumbnails, the files shared into the app, and the cached attachments
 * of conversations, kept under the app's cache folder.
 */
public final class FileManager implements MediaService {
    /**
     * Longest side, in pixels, of a thumbnail made by createThumbnail.
     */
    static final int THUMB_SIZE = 160;
    /**
     * The field is volatile, so the unlocked first check in getInstance sees a fully built
     * instance.
     */
    private static volatile FileManager instance;

    /**
     * There is a single worker thread, so jobs never overlap: a slow download holds up every later
     * decode, copy or download.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    private FileManager() {
    }

    public static FileManager getInstance() {
        if (instance == null) {
            synchronized (FileManager.class) {
                // Checked again under the lock, so two threads that both saw null create only one
                // instance.
                if (instance == null) instance = new FileManager();
            }
        }
        return instance;
    }

    /** Ends the background work, as at sign-out; the next getInstance starts afresh. */
    public void release() {
        synchronized (FileManager.class) {
            // shutdownNow interrupts the running job and drops the queued ones, whose callbacks
            // are then never posted.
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
        // Children are deleted first, because a folder can only be deleted when empty. A path that
        // does not exist after the attempt counts as deleted, so a missing file gives true.
        return file.delete() && ok || !file.exists();
    }

    /** Removes the copies of files that were being shared into the app. */
    public void clearSharedFiles() {
        deleteTree(cacheFolder("shared"));
    }

    /** Removes the cached attachments of a conversation. */
    public boolean removeCachedFile(long conversationId) {
        File folder = new File(cacheFolder("attachments"), String.valueOf(conversationId));
        // A conversation with no cache folder counts as already cleared.
        return !folder.exists() || deleteTree(folder);
    }

    /** Deletes the files; true when none is left. */
    public boolean deleteCachedFiles(List<String> paths) {
        boolean ok = true;
        for (String path : paths) {
            // Null paths are skipped and do not make the result false, and a path that is already
            // missing counts as deleted.
            if (path != null) ok &= deleteTree(new File(path));
        }
        return ok;
    }

    /** A small JPEG of the image file, as Base64 text; null when the file is no image. */
    public String createThumbnail(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first decode reads only the size and allocates no pixels. A file that is not an
        // image leaves the width and height not above zero, which gives null.
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize lets the decoder skip pixels. For a 4000x3000 image the sample size is 4000
        // / 160 = 25, which the decoder rounds down to the power of two 16, giving about 250 by
        // 188.
        options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / THUMB_SIZE);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) return null;
        // Shrinks the longest side to 160 but never enlarges. For 250x188 the scale is 0.64,
        // giving 160x120, while an image already under 160 keeps a scale of 1.
        float scale = Math.min(1f, THUMB_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The thumbnail is compressed as JPEG at quality 70, then Base64-encoded with NO_WRAP so
        // the text has no line breaks.
        thumb.compress(Bitmap.CompressFormat.JPEG, 70, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Decodes a Base64 thumbnail off the main thread; the bitmap, or null, comes on the main thread. */
    public void fetch(String base64, Consumer<Bitmap> callback) {
        worker.execute(() -> {
            Bitmap bitmap = null;
            try {
                // Malformed Base64 throws IllegalArgumentException, which is caught below. Bytes
                // that are not an image make decodeByteArray return null, so in both cases the
                // callback gets null.
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (RuntimeException e) {
                // not a thumbnail: the callback gets null
            }
            final Bitmap result = bitmap;
            // Posted to the main looper, so the callback runs on the UI thread.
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

    // ---- MediaService: the cached attachments of conversations (attachments/<conversationId>/<fileId>_<name>)

    private final Set<Long> pending = Collections.synchronizedSet(new HashSet<>());

    @Override
    public void init(Context context) {
        // Creates the attachments folder with any missing parents; an existing folder is left as
        // it is.
        cacheFolder("attachments").mkdirs();
    }

    /** The cached copy of the conversation's file, or null when it isn't cached. */
    @Override
    @Nullable
    public CachedFile findItem(long conversationId, long fileId) {
        MessageAttachment stored = FileDao.getInstance().findFile(conversationId, fileId);
        // No record, or a record without a cached path, gives null before any file is touched.
        if (stored == null || stored.cachedPath == null) return null;
        CachedFile file = CachedFile.fromPath(stored.cachedPath);
        // A record can outlive its file, for example after clearCache, so the file itself is
        // checked as well.
        return file.isCached() ? file : null;
    }

    /**
     * Copies the content at the uri into a temporary file of that name, off the main thread.
     * Returns the file's path; the file comes through onListUpdated, a failure through onListLoaded.
     */
    @Override
    @Nullable
    public String copyToFile(Context context, Uri uri, String name, ListUpdateCallback callback) {
        if (uri == null) return null;
        final CachedFile target = CachedFile.create(CachedFile.Location.TEMP, CachedFile.FileCategory.SHARE,
                name != null && !name.isEmpty() ? new File(name).getName() : displayName(context, uri));
        // When CachedFile cannot set up the target, null is returned at once and no callback runs.
        if (!target.available) return null;
        worker.execute(() -> {
            boolean ok;
            try {
                // An exception while opening or writing the stream counts as a failed copy.
                ok = target.writeStream(context.getContentResolver().openInputStream(uri));
            } catch (IOException | RuntimeException e) {
                ok = false;
            }
            final List<CachedFile> result = Collections.singletonList(target);
            final boolean copied = ok;
            main.post(() -> {
                // Success and failure both pass the same one-file list. The caller can tell them
                // apart only by which callback runs.
                if (copied) callback.onListUpdated(result);
                else callback.onListLoaded(result);
            });
        });
        // The path is returned before the copy runs, so the file may still be empty or partial
        // when the caller first gets it.
        return target.getPath();
    }

    private static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // Only the first row's display name is used, and only when it is not null; a provider
            // error falls through to the uri.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
        } catch (RuntimeException e) {
            // no name from the provider
        }
        String last = uri.getLastPathSegment();
        // With no provider name and no path segment, the name is "file_" followed by the current
        // time in milliseconds.
        return last != null ? new File(last).getName() : "file_" + System.currentTimeMillis();
    }

    @Override
    @NonNull
    public List<String> copyAll(@NonNull Context context, @NonNull List<Pair<Uri, String>> list, @NonNull ListUpdateCallback callback) {
        List<String> paths = new ArrayList<>();
        for (Pair<Uri, String> item : list) {
            // Each item starts its own copy job, so the callback fires once per item. Items that
            // cannot start leave no path, so the list can be shorter than the input.
            String path = copyToFile(context, item.first, item.second, callback);
            if (path != null) paths.add(path);
        }
        return paths;
    }

    /** Keeps the image as the conversation file's cached copy; protectedByUser keeps it from clearing. */
    @Override
    public void saveBitmap(Bitmap bitmap, long conversationId, long fileId, boolean protectedByUser) {
        File folder = new File(cacheFolder("attachments"), String.valueOf(conversationId));
        // The image is saved as <fileId>.jpg in the conversation's folder, while download names
        // files <fileId>_<name>.
        CachedFile file = CachedFile.fromPath(new File(folder, fileId + ".jpg").getPath());
        // The record is updated only when the bitmap exists and both prepare and write succeed;
        // otherwise nothing is saved and no error is raised.
        if (bitmap != null && file.prepare() && file.writeBitmap(bitmap)) {
            AttachmentManager.getInstance().updateCacheInfo(conversationId, fileId, file.getPath(), file.getLength(),
                    System.currentTimeMillis(), protectedByUser);
        }
    }

    @Override
    public void storeBitmap(Bitmap bitmap, long conversationId, long fileId) {
        // Saves the image with protectedByUser set to false.
        saveBitmap(bitmap, conversationId, fileId, false);
    }

    @Override
    public Bitmap loadBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    @Override
    @Nullable
    public Bitmap getThumbnail(long conversationId, long fileId) {
        CachedFile file = findItem(conversationId, fileId);
        if (file == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, so a 2000x1600 file gives a 500x400
        // bitmap.
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    @Override
    public void clearCache() {
        // Records in AttachmentManager keep their cached paths, and findItem then returns null
        // because the file itself is gone.
        deleteTree(cacheFolder("attachments"));
    }

    @Override
    public String getCacheDir() {
        return cacheFolder("attachments").getPath();
    }

    @Override
    public boolean hasItem(long conversationId, long fileId) {
        return findItem(conversationId, fileId) != null;
    }

    @Override
    public boolean isCached(long fileId) {
        MessageAttachment stored = FileDao.getInstance().findById(fileId);
        // The file's conversation is looked up first, because cached files are stored by
        // conversation.
        return stored != null && hasItem(stored.conversationId, fileId);
    }

    /** A download of the file is running. */
    @Override
    public boolean isPending(long fileId) {
        // True only while download is running for this file id.
        return pending.contains(fileId);
    }

    /** The file is stored with a message of this device. */
    @Override
    public boolean isLocal(long fileId) {
        return AttachmentManager.getInstance().hasFile(fileId);
    }

    @Override
    public boolean isLinked(long conversationId, long fileId) {
        return AttachmentManager.getInstance().getFileInfo(conversationId, fileId) != null;
    }

    @Override
    public boolean isValid(long fileId) {
        // Only positive ids are valid; zero and negative ids are not.
        return fileId > 0;
    }

    @Override
    public boolean isReady() {
        // False once release has shut the worker down.
        return !worker.isShutdown();
    }

    /** Downloads the conversation's file into the cache (if it isn't there); the path comes through onResult. */
    @Override
    public void fetchMedia(Context context, long conversationId, long fileId, MediaCallback callback) {
        worker.execute(() -> {
            CachedFile file = findItem(conversationId, fileId);
            // A cached copy is used without any network call. Otherwise the full file is
            // downloaded, with no way to cancel it.
            if (file == null) file = download(context, conversationId, fileId, false, null);
            final String path = file != null ? file.getPath() : null;
            main.post(() -> {
                // Any failure ends in onCancel, so callers cannot tell a failed download from a
                // cancelled one.
                if (path != null) callback.onResult(path);
                else callback.onCancel();
            });
        });
    }

    /** Downloads the file's thumbnail; setting cancel stops it before the download. */
    @Override
    public void fetchThumbnail(Context context, long fileId, MediaCallback callback, @Nullable AtomicBoolean cancel) {
        worker.execute(() -> {
            MessageAttachment stored = FileDao.getInstance().findById(fileId);
            // Thumbnails skip the cache lookup and are downloaded each time. A file id with no
            // stored record goes straight to onCancel.
            CachedFile file = stored == null ? null : download(context, stored.conversationId, fileId, true, cancel);
            final String path = file != null ? file.getPath() : null;
            main.post(() -> {
                if (path != null) callback.onResult(path);
                else callback.onCancel();
            });
        });
    }

    @Nullable
    private CachedFile download(Context context, long conversationId, long fileId, boolean thumbnail, @Nullable AtomicBoolean cancel) {
        // The cancel flag is checked here and again after the bytes arrive, so a cancel during the
        // transfer still throws the result away.
        if (cancel != null && cancel.get()) return null;
        MessageAttachment stored = FileDao.getInstance().findFile(conversationId, fileId);
        // Thumbnails are named thumb_<fileId>_<name> and full files <fileId>_<name>. File 42 named
        // a.pdf becomes 42_a.pdf, and one without a name becomes 42_file.
        String name = (thumbnail ? "thumb_" : "") + fileId + "_" + (stored != null && stored.fileName != null ? stored.fileName : "file");
        CachedFile file = CachedFile.fromPath(new File(new File(cacheFolder("attachments"), String.valueOf(conversationId)), name).getPath());
        // The id stays in pending until the finally block runs, whether the download succeeds,
        // fails or is cancelled.
        pending.add(fileId);
        try {
            GetFileRequest request = new GetFileRequest(AppPreferences.getLegacyLong(context))
                    .withConversationId(conversationId).withFileId(fileId).withOnlyThumbnail(thumbnail);
            ByteArrayOutputStream bytes = FileService.getInstance().getFileStream(request);
            // A null or empty body, a cancel after the transfer, or a failed write each give null,
            // and the bytes are left unwritten.
            if (bytes == null || bytes.size() == 0 || (cancel != null && cancel.get()) || !file.write(bytes.toByteArray())) {
                return null;
            }
            // Only full files are recorded with AttachmentManager. Thumbnails stay on disk without
            // a record, so findItem never finds them.
            if (!thumbnail) {
                AttachmentManager.getInstance().updateCacheInfo(conversationId, fileId, file.getPath(), file.getLength(),
                        System.currentTimeMillis(), null);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            pending.remove(fileId);
        }
    }

    /**
     * Makes share copies of the attachments (downloading those not cached); the consumer hears the
     * name of each file being prepared, then the copies and the attachments that could not be had
     * come on the main thread.
     */
    @Override
    public void queryItems(long memberId, @NonNull List<MessageAttachment> list,
                           @NonNull BiConsumer<List<CachedFile>, List<MessageAttachment>> result,
                           @Nullable Consumer<String> progress) {
        Context context = CTAppExtension.getAppContext();
        worker.execute(() -> {
            List<CachedFile> copies = new ArrayList<>();
            List<MessageAttachment> missing = new ArrayList<>();
            for (MessageAttachment attachment : list) {
                if (progress != null) {
                    String name = attachment.fileName;
                    // Each name is posted before that attachment's download and copy start, so
                    // progress shows the file in work.
                    main.post(() -> progress.accept(name));
                }
                CachedFile cached = findItem(attachment.conversationId, attachment.fileId);
                if (cached == null) cached = download(context, attachment.conversationId, attachment.fileId, false, null);
                // The share copy takes the attachment's file name, or its id when it has no name.
                CachedFile copy = CachedFile.create(CachedFile.Location.SHARE, CachedFile.FileCategory.SHARE,
                        attachment.fileName != null ? attachment.fileName : String.valueOf(attachment.fileId));
                try {
                    // A missing cache entry, a failed download, a failed copy or an IOException
                    // each put the attachment in missing.
                    if (cached != null && copy.writeStream(cached.openInputStream())) copies.add(copy);
                    else missing.add(attachment);
                } catch (IOException e) {
                    missing.add(attachment);
                }
            }
            // Both lists arrive together, only after every attachment has been tried.
            main.post(() -> result.accept(copies, missing));
        });
    }

    /** Downloads a call recording into the folder; the path, or null when it didn't start. */
    @Override
    @Nullable
    public String exportMedia(@NonNull DownloadRecordedCallRequest request, @NonNull RecordingDialog.Callback dialog,
                              @NonNull String folder, @NonNull ListUpdateCallback callback) {
        // The recording is saved as recording_<fileId>.mp3 in the given folder.
        final CachedFile target = CachedFile.fromPath(new File(folder, "recording_" + request.fileId + ".mp3").getPath());
        if (!target.available) return null;
        // The download goes through FileService rather than the worker, and its callback is not
        // posted to the main thread here.
        FileService.getInstance().downloadRecordedCall(request, true, (status, response) -> {
            byte[] content = response != null ? response.content() : null;
            List<CachedFile> result = Collections.singletonList(target);
            // The content is written only when the dialog was not cancelled and the response has
            // content; every other case calls onListLoaded.
            if (!dialog.isCancelled() && content != null && target.write(content)) callback.onListUpdated(result);
            else callback.onListLoaded(result);
        });
        return target.getPath();
    }

    /** Fetches the file at the address (a web URL or a local path) into a temporary file. */
    @Override
    @Nullable
    public String writeMedia(Context context, @NonNull String address, @Nullable String name, @NonNull ListUpdateCallback callback) {
        Uri uri = Uri.parse(address);
        // Without a name, one is made from the time and the address's extension, so
        // ".../photo.png" gives media_<millis>.png. A last segment with no dot gives no extension.
        String fileName = name != null ? name : "media_" + System.currentTimeMillis()
                + (uri.getLastPathSegment() != null && uri.getLastPathSegment().contains(".")
                ? uri.getLastPathSegment().substring(uri.getLastPathSegment().lastIndexOf('.')) : "");
        final CachedFile target = CachedFile.create(CachedFile.Location.TEMP, CachedFile.FileCategory.IMAGE, fileName);
        if (!target.available) return null;
        worker.execute(() -> {
            boolean ok;
            HttpURLConnection connection = null;
            try {
                InputStream in;
                // Only http and https go over the network. A file scheme or no scheme is read as a
                // local path, and any other scheme goes to the content resolver.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    in = connection.getResponseCode() / 100 == 2 ? connection.getInputStream() : null;
                } else {
                    in = "file".equals(uri.getScheme()) || uri.getScheme() == null
                            ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
                }
                // A response status outside 2xx leaves in null, so the fetch fails without reading
                // the body.
                ok = in != null && target.writeStream(in);
            } catch (IOException | RuntimeException e) {
                ok = false;
            } finally {
                // The connection is closed whether the write succeeded or not.
                if (connection != null) connection.disconnect();
            }
            final boolean fetched = ok;
            final List<CachedFile> result = Collections.singletonList(target);
            main.post(() -> {
                if (fetched) callback.onListUpdated(result);
                else callback.onListLoaded(result);
            });
        });
        return target.getPath();
    }

    /** The SHA-256 of the file's content, as hex; null when it can't be read. */
    @Override
    public String computeHash(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The file is read in 8 KB blocks, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) digest.update(buffer, 0, n);
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lower-case hex digits, so a result is always 64 characters.
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a missing file, gives null instead of throwing.
            return null;
        }
    }

    /** All the files are there. */
    @Override
    public boolean hasAll(ArrayList<String> paths) {
        for (String path : paths) {
            // A null path counts as missing, and an empty list gives true.
            if (path == null || !new File(path).exists()) return false;
        }
        return true;
    }

    @Override
    public void decodeAsync(String path, @NonNull BitmapCallback callback) {
        worker.execute(() -> {
            // loadBitmap runs on the worker, and a null path or an unreadable file gives the
            // callback null.
            Bitmap bitmap = loadBitmap(path);
            main.post(() -> callback.onBitmapReady(bitmap));
        });
    }
}
