package app.pushtotalk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.CachedFile;

/** The composer's take-video panel: the camera app records a video into the app's shared files, and it is attached to the message. */
public class TakeVideoFragment extends AttachmentFragment {
    public static final String TAG = "TakeVideoFragment";
    private static final String FILE_NAME = "capture_file_name";

    @Nullable
    private CachedFile target;

    private final ActivityResultLauncher<android.net.Uri> camera = registerForActivityResult(
            new ActivityResultContracts.CaptureVideo(), captured -> attachCaptured(target, Boolean.TRUE.equals(captured)));

    public static TakeVideoFragment newInstance() {
        return new TakeVideoFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            target = CachedFile.create(CachedFile.Location.SHARE, CachedFile.FileCategory.VIDEO,
                    "VID_" + System.currentTimeMillis() + ".mp4");
            camera.launch(providerUri(target));
        } else {
            String name = savedInstanceState.getString(FILE_NAME);
            if (name != null) target = CachedFile.create(CachedFile.Location.SHARE, CachedFile.FileCategory.VIDEO, name);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (target != null) outState.putString(FILE_NAME, target.getName());
    }
}
