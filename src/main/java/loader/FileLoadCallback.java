package loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import storage.ActionItem;

/** What becomes of a file FileLoader moves out of the app; called on the main thread. */
public interface FileLoadCallback {
    void onProgress(@Nullable Integer percentsDone);

    void onError(@Nullable String errorMessage);

    /** Saved into the app's own folder (not handed to the user). */
    void onFileSaved(@Nullable File loadedFile, @NonNull ConversationRecord options, @NonNull String secureFilePath);

    void onScopedFileSaved(@Nullable ActionItem scopedStorageFile, @NonNull ConversationRecord options);

    /** Written into the device's Downloads folder. */
    void onFileLoaded(@Nullable File loadedFile, @NonNull ConversationRecord options, @NonNull String secureFilePath);

    /** Written into the device's Downloads collection (Android 10 and later). */
    void onScopedFileLoaded(@Nullable ActionItem scopedStorageFile, @NonNull ConversationRecord options);

    /** Handed to the secure container. */
    void onSecureBBFile(@NonNull String secureBBFilePath, @Nullable ConversationRecord options);
}
