/*
 * Loads bitmaps on a two-thread pool and posts them back to the main thread. Each view's tag holds
 * the key of the latest request made for it, and a result is applied only while the tag still
 * matches, so a reused view never shows an older image. load and loadDefault both go through
 * start, which can keep results in one shared byte-bounded cache. display decodes and rotates a
 * file itself and reports through a callback.
 */
package images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.bridge.FileManager;
import imaging.ImageLoadCallback;

/**
 * Puts images into views off the main thread: a conversation file's cached image, a video's first
 * frame, or an image file. A view shows the newest image asked for it (the view's tag).
 */
public final class ImageLoader {
    /**
     * One instance, so every caller shares the same pool, handler and cache.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();
    static final int MAX_SIDE = 1024;

    private final ExecutorService worker = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The limit counts bitmap bytes, not entries: a 1024x1024 ARGB_8888 bitmap is 1024*1024*4 = 4
     * MiB, so two fill the cache and a third evicts the least recently used.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** The request's bitmap, else the file's cached image of the request's conversation, else its placeholder. */
    public void load(@NonNull ImageView view, long fileId, @NonNull ImageRequest request) {
        // A ready bitmap is shown at once, and clearing the tag makes any job still pending for
        // this view drop its result.
        if (request.bitmap != null) {
            view.setTag(null);
            view.setImageBitmap(request.bitmap);
            return;
        }
        // The key joins the conversation and file ids, e.g. "7/42". Video keys start with "video/"
        // and file keys with "file/", so the kinds don't collide.
        String key = request.id + "/" + fileId;
        Bitmap cached = memory.get(key);
        // The tag is set on a hit as well, so an older job still running for this view won't
        // overwrite the cached image.
        if (cached != null) {
            view.setTag(key);
            view.setImageBitmap(cached);
            return;
        }
        start(view, key, request.placeholder, () -> FileManager.getInstance().getThumbnail(request.id, fileId), request.cache);
    }

    /** A video's first frame (path or content uri), with the placeholder meanwhile and on failure. */
    public void loadDefault(@NonNull ImageView view, long id, @DrawableRes int placeholder, @NonNull String source,
                            boolean cache) {
        Context context = view.getContext().getApplicationContext();
        start(view, "video/" + id + "/" + source, placeholder, () -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Content and file uris need a context. Anything else is passed on as a plain
                // path.
                if (source.startsWith("content:") || source.startsWith("file:")) {
                    retriever.setDataSource(context, Uri.parse(source));
                } else {
                    retriever.setDataSource(source);
                }
                return retriever.getFrameAtTime();
            } finally {
                // Errors from release are swallowed so the frame, or the error that got the frame,
                // still comes through.
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // already released
                }
            }
        }, cache);
    }

    /** An image file, turned by rotation degrees (none when null). */
    public void display(@NonNull ImageView view, @NonNull String path, @Nullable Float rotation,
                        @NonNull ImageLoadCallback callback) {
        float degrees = rotation != null ? rotation : 0f;
        String key = "file/" + path + "/" + degrees;
        view.setTag(key);
        // display uses neither the memory cache nor a placeholder.
        worker.execute(() -> {
            try {
                Bitmap bitmap = rotate(decode(path), degrees);
                main.post(() -> {
                    // A failed decode calls onLoadFailed even if the view has since moved on. A
                    // success is applied and reported only while the tag still matches; otherwise
                    // the callback isn't called at all.
                    if (bitmap == null) {
                        callback.onLoadFailed();
                    } else if (key.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                        callback.onLoadSucceeded();
                    }
                });
            } catch (RuntimeException e) {
                // Runtime errors from decoding or rotating reach the callback on the main thread.
                main.post(() -> callback.onError(e.getMessage()));
            }
        });
    }

    interface Source {
        @Nullable
        Bitmap get() throws Exception;
    }

    private void start(ImageView view, String key, @DrawableRes int placeholder, Source source, boolean cache) {
        view.setTag(key);
        // A zero placeholder leaves the view's current image in place until the result arrives.
        if (placeholder != 0) view.setImageResource(placeholder);
        worker.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = source.get();
            } catch (Exception e) {
                bitmap = null;
            }
            // On failure the placeholder stays and nothing is cached.
            if (bitmap == null) return;
            // The result is cached even if the view has moved on, so a later request for the same
            // key is served from memory.
            if (cache) memory.put(key, bitmap);
            Bitmap result = bitmap;
            main.post(() -> {
                if (key.equals(view.getTag())) view.setImageBitmap(result);
            });
        });
    }

    @Nullable
    static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The long side divided by 1024, at least 1. For 4000x3000, 4000/1024 = 3, which the
        // decoder rounds down to 2, giving 2000x1500. Sides under 2048 decode at full size, and a
        // failed bounds read (-1) also gives 1.
        options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / MAX_SIDE);
        return BitmapFactory.decodeFile(path, options);
    }

    @Nullable
    static Bitmap rotate(@Nullable Bitmap bitmap, float degrees) {
        // Multiples of 360, including 0 and -360, return the same bitmap. Other angles make a new,
        // filtered copy.
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
