package app.media.bridge;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Receives a decoded bitmap, or null.
 */
@FunctionalInterface
public interface BitmapCallback {
    void onBitmapReady(@Nullable Bitmap bitmap);
}
