package app.media.bridge;

import j.q0_2;

/**
 * Callback for a media fetch.
 */
public interface MediaCallback {

    void onResult(@q0_2 String key);

    /**
     * A fetch result reaches callers only through these two methods, never through a return value.
     */
    void onCancel();
}
