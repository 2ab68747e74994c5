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

/** The composer's file panel: the user picks any file through the system picker; a copy of it is attached to the message. */
public class FileFragment extends AttachmentFragment {
    public static final String TAG = "FileFragment";

    private final ActivityResultLauncher<String> picker = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> attachPicked(uri, CachedFile.FileCategory.DOCUMENT));

    public static FileFragment newInstance() {
        return new FileFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opened once; after a rotation the picker's answer still arrives through the launcher.
        if (savedInstanceState == null) picker.launch("*/*");
    }
}
