package app.media.bridge;

import android.graphics.Bitmap;

import j.q0_2;

/**
 * Receives a decoded bitmap, or null.
 */
@FunctionalInterface
public interface BitmapCallback {
    void onBitmapReady(@q0_2 Bitmap bitmap);
}
