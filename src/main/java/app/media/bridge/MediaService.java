/*
 * Declares the operations of a media store addressed by conversation and file ids. They cover
 * copying URIs, exported recordings and local media into files, with progress reported through
 * ListUpdateCallback. They also cover saving and reading bitmaps and thumbnails, status checks on
 * single file ids, and callback-based fetches through MediaCallback and BitmapCallback.
 */
package app.media.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

import app.dialog.RecordingDialog;

import id.CachedFile;

import push.MessageAttachment;

import app.chat.model.DownloadRecordedCallRequest;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public interface MediaService {
    public void init(Context context);
    public void release();
    @Nullable
    public CachedFile findItem(long conversationId, long fileId);
    /**
     * The result may be null, so callers must check it before use.
     */
    @Nullable
    public String copyToFile(Context context, Uri uri, String cwd, ListUpdateCallback listUpdateCallback);
    /**
     * Annotated non-null, unlike copyToFile's single result, so callers need no null check on the
     * list.
     */
    @NonNull
    public List<String> copyAll(@NonNull Context context, @NonNull List<Pair<Uri, String>> list, @NonNull ListUpdateCallback listUpdateCallback);
    public void saveBitmap(Bitmap bitmap, long conversationId, long fileId, boolean protectedByUser);
    public void storeBitmap(Bitmap bitmap, long conversationId, long fileId);
    public Bitmap loadBitmap(String local);
    /**
     * WorkerThread marks this as work to keep off the main thread. It may also return null.
     */
    @WorkerThread
    @Nullable
    public Bitmap getThumbnail(long conversationId, long fileId);
    public void clearCache();
    public String getCacheDir();
    public boolean hasItem(long conversationId, long fileId);
    public boolean isCached(long fileId);
    public boolean isPending(long fileId);
    public boolean isLocal(long fileId);
    public boolean isLinked(long conversationId, long fileId);
    public boolean isValid(long fileId);
    public boolean isReady();
    public void fetchMedia(Context context, long conversationId, long fileId, MediaCallback mediaCallback);
    public void fetchThumbnail(Context context, long fileId, MediaCallback mediaCallback, @Nullable AtomicBoolean atomicBoolean);
    /**
     * The BiConsumer receives a CachedFile list and a MessageAttachment list. The String Consumer
     * is nullable and may be left out.
     */
    public void queryItems(long memberId, @NonNull List<MessageAttachment> list, @NonNull BiConsumer<List<CachedFile>, List<MessageAttachment>> biConsumer, @Nullable Consumer<String> consumer);
    @Nullable
    public String exportMedia(@NonNull DownloadRecordedCallRequest download_rec_call_req, @NonNull RecordingDialog.Callback recordingDialog, @NonNull String cwd, @NonNull ListUpdateCallback listUpdateCallback);
    @Nullable
    public String writeMedia(Context context, @NonNull String local, @Nullable String cwd, @NonNull ListUpdateCallback listUpdateCallback);
    public String computeHash(File file);
    public boolean hasAll(ArrayList<String> keys);
    public void decodeAsync(String local, @NonNull BitmapCallback bitmapCallback);
}
