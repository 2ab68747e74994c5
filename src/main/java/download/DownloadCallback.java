package download;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

/** The outcome of FileDownloader.download, on the main thread. */
public interface DownloadCallback {
    void onFileReceived(ByteArrayOutputStream outputStream);

    void onError(@Nullable String resultMessage);
}
