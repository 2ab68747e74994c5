package mime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import app.chat.model.LogCategory;
import app.log.Logger3;
import id.CachedFile;

/**
 * Pictures: decoding them at the size shown, cutting and scaling avatars, and copying picked
 * images into the app's cache at a size fit to send.
 */
public final class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    /** The side of a stored avatar, in pixels. */
    public static final int AVATAR_SIZE = 256;
    /** The longest side of an image copied into the cache. */
    public static final int MAX_IMAGE_SIZE = 1280;

    private BitmapUtils() {
    }

    /** The largest power of two by which the picture may be shrunk and still cover the size. */
    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) return sample;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** The picture in those bytes, read at about the size shown; null for no or unreadable bytes. */
    @Nullable
    public static Bitmap decode(@Nullable byte[] data, int width, int height) {
        if (data == null || data.length == 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    @Nullable
    private static Bitmap decodeFile(@NonNull String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picture as PNG bytes. */
    @NonNull
    public static byte[] encode(@NonNull Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @NonNull
    public static byte[] readAllBytes(@NonNull InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = input.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static boolean isGif(@Nullable String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    /** The largest centred square of the picture. */
    @NonNull
    public static Bitmap crop(@NonNull Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (side == bitmap.getWidth() && side == bitmap.getHeight()) return bitmap;
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /**
     * The part of a logo that a profile stores: the whole picture for index 0 (the wide logo),
     * its centred square for any other (the square logo and avatars).
     */
    @NonNull
    public static Bitmap cropForIndex(@NonNull Bitmap bitmap, int index) {
        return index == 0 ? bitmap : crop(bitmap);
    }

    /** The picture scaled to size × size pixels. */
    @NonNull
    public static Bitmap resize(@NonNull Bitmap bitmap, int size) {
        if (size <= 0 || (bitmap.getWidth() == size && bitmap.getHeight() == size)) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /** The picture shrunk, keeping its shape, so that its longer side is at most the avatar size. */
    @NonNull
    public static Bitmap scaleBitmap(@NonNull Bitmap bitmap) {
        return scaleToFit(bitmap, AVATAR_SIZE);
    }

    @NonNull
    static Bitmap scaleToFit(@NonNull Bitmap bitmap, int max) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= max) return bitmap;
        float scale = max / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** A small copy of an image file, for a preview; null when it is no readable image. */
    @Nullable
    public static Bitmap createThumbnail(@NonNull CachedFile file, int width, int height) {
        if (file.file == null) return null;
        Bitmap bitmap = decodeFile(file.file.getPath(), width, height);
        return bitmap == null ? null : scaleToFit(bitmap, Math.max(width, height));
    }

    /**
     * The image, shrunk to fit {@link #MAX_IMAGE_SIZE}, written as JPEG into a new file of that
     * location; a file with no readable image is copied as it is.
     */
    @NonNull
    public static CachedFile copyToCache(@NonNull CachedFile source, @NonNull CachedFile.Location location) {
        CachedFile target = CachedFile.create("IMG_" + System.currentTimeMillis() + ".jpg", location);
        Bitmap bitmap = source.file == null ? null : decodeFile(source.file.getPath(), MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
        try (OutputStream out = target.openOutputStream()) {
            if (bitmap != null) {
                scaleToFit(bitmap, MAX_IMAGE_SIZE).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = source.openInputStream()) {
                    out.write(readAllBytes(in));
                }
            }
        } catch (IOException e) {
            Logger3.error(TAG, LogCategory.General, "copyToCache", e);
        }
        return target;
    }

    /**
     * The path of a new empty file in the temporary folder (on Android, the app's cache), named
     * with that prefix and extension.
     */
    @Nullable
    public static String createTempFile(@NonNull String prefix, @Nullable String extension) {
        try {
            String suffix = extension == null ? null : (extension.startsWith(".") ? extension : "." + extension);
            return File.createTempFile(prefix, suffix).getPath();
        } catch (IOException e) {
            Logger3.error(TAG, LogCategory.General, "createTempFile", e);
            return null;
        }
    }

    public static int dpToPx(@NonNull Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Writes to the log the size of the picture a view shows. */
    public static void logBitmapInfo(@NonNull ImageView view, @Nullable String tag) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Logger3.debug(tag, LogCategory.General, "image " + bitmap.getWidth() + "x" + bitmap.getHeight()
                    + ", " + bitmap.getByteCount() + " bytes");
        } else {
            Logger3.debug(tag, LogCategory.General, "image " + (drawable == null ? "none"
                    : drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight()));
        }
    }

    public static void checkImage(@NonNull ImageView view, @Nullable String tag) {
        logBitmapInfo(view, tag);
    }
}
