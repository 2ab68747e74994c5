package transfer;

import androidx.annotation.Nullable;

import java.io.File;

import loader.ConversationRecord;
import storage.ActionItem;

/** What becomes of a conversation file FileTransferManager downloads for the user; on the main thread. */
public interface FileTransferListener {
    void onProgressUpdate(@Nullable Integer progressPct);

    /** A file of that name is already in the Downloads folder: the user chooses what to do. */
    void onFileSaved(File savedFile, ConversationRecord request, String thumbnailPath);

    /** A file of that name is already in the Downloads collection (Android 10 and later). */
    void onFileNeedsChooser(ActionItem requestedFileName, ConversationRecord record);

    /** Handed to the secure container. */
    void onFileShared(String requestedFileName, ConversationRecord request);

    /** Written into the Downloads collection (Android 10 and later). */
    void onFileLoaded(ActionItem loadedFile, ConversationRecord request);

    /** Written into the Downloads folder. */
    void onFileDownloaded(File file, ConversationRecord request, String thumbnailPath);

    void onFileLoadError(@Nullable String requestedFileName);
}
