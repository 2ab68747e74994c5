package app.pushtotalk;

import androidx.activity.result.contract.ActivityResultContracts;

import id.CachedFile;

/** The composer's take-photo panel: the camera app takes a picture, which is attached to the message. */
public class TakePhotoFragment extends CaptureFragment {
    public static final String TAG = "TakePhotoFragment";

    public TakePhotoFragment() {
        super(new ActivityResultContracts.TakePicture(), CachedFile.FileCategory.IMAGE, "IMG_%d.jpg");
    }

    public static TakePhotoFragment newInstance() {
        return new TakePhotoFragment();
    }
}
