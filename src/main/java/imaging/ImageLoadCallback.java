package imaging;

/** The outcome of ImageLoader.display. */
public interface ImageLoadCallback {
    void onLoadSucceeded();

    void onError(String message);

    void onLoadFailed();
}
