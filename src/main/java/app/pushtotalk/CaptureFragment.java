package app.pushtotalk;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import id.CachedFile;

/**
 * A composer panel whose camera app captures into the app's shared files; the capture is attached to the message.
 * The take-photo and take-video panels differ only in the camera's contract, the file's category and its name.
 */
public class CaptureFragment extends AttachmentFragment {
    private static final String FILE_NAME = "capture_file_name";

    private final CachedFile.FileCategory category;
    private final String namePattern;
    @Nullable
    private CachedFile target;
    private final ActivityResultLauncher<Uri> camera;

    /** namePattern: the file's name, its %d the time of the capture. */
    protected CaptureFragment(@NonNull ActivityResultContract<Uri, Boolean> contract,
                              @NonNull CachedFile.FileCategory category, @NonNull String namePattern) {
        this.category = category;
        this.namePattern = namePattern;
        camera = registerForActivityResult(contract, captured -> attachCaptured(target, Boolean.TRUE.equals(captured)));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            target = CachedFile.create(CachedFile.Location.SHARE, category,
                    String.format(Locale.ROOT, namePattern, System.currentTimeMillis()));
            camera.launch(providerUri(target));
        } else {
            String name = savedInstanceState.getString(FILE_NAME);
            if (name != null) target = CachedFile.create(CachedFile.Location.SHARE, category, name);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (target != null) outState.putString(FILE_NAME, target.getName());
    }
}
