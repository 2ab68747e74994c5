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

/** The composer's gallery panel: the user picks an image through the system picker; a copy of it is attached to the message. */
public class ImageGalleryFragment extends AttachmentFragment {
    public static final String TAG = "ImageGalleryFragment";

    private final ActivityResultLauncher<String> picker = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> attachPicked(uri, CachedFile.FileCategory.IMAGE));

    public static ImageGalleryFragment newInstance() {
        return new ImageGalleryFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opened once; after a rotation the picker's answer still arrives through the launcher.
        if (savedInstanceState == null) picker.launch("image/*");
    }
}
