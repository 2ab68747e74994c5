package app.pushtotalk;

import androidx.activity.result.contract.ActivityResultContracts;

import id.CachedFile;

/** The composer's take-video panel: the camera app records a video, which is attached to the message. */
public class TakeVideoFragment extends CaptureFragment {
    public static final String TAG = "TakeVideoFragment";

    public TakeVideoFragment() {
        super(new ActivityResultContracts.CaptureVideo(), CachedFile.FileCategory.VIDEO, "VID_%d.mp4");
    }

    public static TakeVideoFragment newInstance() {
        return new TakeVideoFragment();
    }
}
