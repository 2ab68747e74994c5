package camera;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * One capture of the camera screen: where the caller wants it (the output uri, a file uri) and of
 * which kind (CTCameraActivity.MEDIA_TYPE_*), and the temporary file being captured into.
 */
public class CameraCaptureRequest {
    @NonNull
    public final Uri outputUri;
    /** The kind of capture (CTCameraActivity.MEDIA_TYPE_*), which decides the permissions it needs. */
    public final int permissionMode;
    /** The captured photo, until it is accepted or discarded. */
    @Nullable
    public File capturedFile;
    /** The video being recorded, until it is accepted or discarded. */
    @Nullable
    public Uri capturedUri;

    public CameraCaptureRequest(@NonNull Uri outputUri, int mediaType) {
        this.outputUri = outputUri;
        this.permissionMode = mediaType;
    }

    /** The temporary capture: the photo's file, else the recorded video's. */
    @Nullable
    public File getCapturedFile() {
        if (capturedFile != null) return capturedFile;
        return capturedUri != null && capturedUri.getPath() != null ? new File(capturedUri.getPath()) : null;
    }

    /** Where the accepted capture goes. */
    @Nullable
    public File getOutputFile() {
        return outputUri.getPath() != null ? new File(outputUri.getPath()) : null;
    }

    @Nullable
    public File getTargetFile() {
        return getOutputFile();
    }
}
