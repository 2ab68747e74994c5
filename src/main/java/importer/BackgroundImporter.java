package importer;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Size;

import com.dravenex.sl2.CTAppExtension;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import executor.BackgroundExecutor;
import id.CachedFile;

/**
 * Imports a picture as a chat background: read off the main thread, scaled down to about the
 * display's size and kept as a JPEG in the app's wallpaper folder.
 */
public final class BackgroundImporter {
    private static final BackgroundImporter instance = new BackgroundImporter();

    public static BackgroundImporter getInstance() {
        return instance;
    }

    public void importImage(Uri uri, String fileName, Size displaySize, ImportCallback callback) {
        BackgroundExecutor.getInstance().execute(() -> {
            CachedFile file = CachedFile.create(fileName, CachedFile.Location.WALLPAPER_INTERNAL_STORAGE);
            boolean saved = false;
            ContentResolver resolver = CTAppExtension.getAppContext().getContentResolver();
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (InputStream in = resolver.openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // halved while both sides stay at least the display's
                while (bounds.outWidth / (options.inSampleSize * 2) >= displaySize.getWidth()
                        && bounds.outHeight / (options.inSampleSize * 2) >= displaySize.getHeight()) {
                    options.inSampleSize *= 2;
                }
                Bitmap bitmap;
                try (InputStream in = resolver.openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                if (bitmap != null) {
                    try (OutputStream out = new FileOutputStream(file.getFile())) {
                        saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                }
            } catch (Exception e) {
                saved = false;
            }
            boolean success = saved;
            BackgroundExecutor.getInstance().runOnMainThread(() -> {
                if (success) {
                    callback.onSuccess(file);
                } else {
                    callback.onError();
                }
            });
        });
    }
}
