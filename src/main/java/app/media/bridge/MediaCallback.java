package app.media.bridge;

import androidx.annotation.Nullable;

/**
 * Callback for a media fetch.
 */
public interface MediaCallback {

    void onResult(@Nullable String key);

    /**
     * A fetch result reaches callers only through these two methods, never through a return value.
     */
    void onCancel();
}
