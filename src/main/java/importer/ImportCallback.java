package importer;

import androidx.annotation.NonNull;

import id.CachedFile;

/** The outcome of an image import (BackgroundImporter), on the main thread. */
public interface ImportCallback {
    void onError();

    void onSuccess(@NonNull CachedFile resultFile);
}
