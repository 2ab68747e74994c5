package camera;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;

/** The camera screen as its fragments see it: what is captured, where to, and the way out. */
public interface CameraHost {
    /** Ends the screen with the capture delivered to the caller's output uri. */
    void finishWithResult();

    @NonNull
    ExecutorService getExecutor();

    @NonNull
    CameraCaptureRequest getCaptureRequest();
}
