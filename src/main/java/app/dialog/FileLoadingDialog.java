/*
 * Asks what to do when a file being saved or downloaded already exists: save a copy, replace it,
 * or open the existing one. A FileLoadingOptions describing the file travels through the arguments
 * bundle as a Serializable. readArguments reads it back, and it is passed unchanged to whichever
 * FileLoadingListener callback the user picks. The listener is the hosting activity, cast in
 * attachListener, and each choice dismisses the dialog after its callback runs.
 */
package app.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import loader.ConversationRecord;

import com.dravenex.sl2.R;

import storage.ActionItem;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.Serializable;

public class FileLoadingDialog extends BaseOptionDialog {
    /**
     * Holds either a local File with its name or, for downloads, an ActionItem id. fromDownload
     * records which constructor filled it, and both constructors set fileSource.
     */
    public static class FileLoadingOptions implements Serializable {
        public File file;
        public ConversationRecord fileSource;
        public String fileName;

        public ActionItem fileId;
        public boolean fromDownload;

        public FileLoadingOptions() {
        }

        public FileLoadingOptions(File file, ConversationRecord fileSource, String fileName) {
            this.file = file;
            this.fileSource = fileSource;
            this.fileName = fileName;
            this.fromDownload = false;
        }

        /**
         * Annotated as needing API level 29 (Android Q) or higher, which lint checks at each call
         * site.
         */
        @RequiresApi(Build.VERSION_CODES.Q)
        public FileLoadingOptions(ActionItem fileId, ConversationRecord fileSource) {
            this.fileId = fileId;
            this.fileSource = fileSource;
            this.fromDownload = true;
        }
    }

    public interface FileLoadingListener {
        void onSaveCopySelected(FileLoadingOptions options);
        void onReplaceSelected(FileLoadingOptions options);
        void onOpenExistingSelected(FileLoadingOptions options);
    }

    public static final String TAG = "r2";

    public static final String FILE_LOADING_OPTIONS_ARG = "FILE_LOADING_OPTIONS_EXTRA";
    public static final String SHOW_OPEN_OPTION_ARG = "SHOW_OPEN_OPTION_EXTRA";

    public boolean showOpenOption;
    public FileLoadingOptions options;

    public FileLoadingListener listener;

    public static FileLoadingDialog newInstance(FileLoadingOptions options, boolean showOpenOption) {
        FileLoadingDialog dialog = new FileLoadingDialog();

        Bundle args = new Bundle();
        args.putSerializable(FILE_LOADING_OPTIONS_ARG, options);
        args.putBoolean(SHOW_OPEN_OPTION_ARG, showOpenOption);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void readArguments(@NonNull Bundle args) {
        options = (FileLoadingOptions) args.getSerializable(FILE_LOADING_OPTIONS_ARG);
        // A bundle without the flag defaults to showing the open option, but setupButtons still
        // hides it for sources that are not downloads.
        showOpenOption = args.getBoolean(SHOW_OPEN_OPTION_ARG, true);
    }

    @Override
    public String getMessageText() {
        // Files kept in SAVE_TO_BB_CONTAINER storage get the already-saved message; every other
        // storage type gets the already-downloaded one.
        if (options.fileSource.getStorageType().equals(ConversationRecord.StorageType.SAVE_TO_BB_CONTAINER)) {
            return getString(R.string.fileAlreadySaved);
        }

        return getString(R.string.fileAlreadyDownloaded);
    }

    @Override
    public void clearListener() {
        listener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unlike CancelShareDialog, this dialog sets the inherited cancelOnTouchOutside flag to
        // true each time it attaches.
        cancelOnTouchOutside = true;
    }

    @Override
    public void attachListener(Activity activity) throws ClassCastException {
        listener = (FileLoadingListener) activity;
    }

    @Override
    public void setupButtons(Button button1, Button button2, Button button3, Button button4) {
        button1.setText(R.string.saveAsCopyOption);
        button2.setText(R.string.replaceOption);
        button3.setText(R.string.openExistedOption);

        button1.setOnClickListener(this::onSaveCopyClicked);
        button2.setOnClickListener(this::onReplaceClicked);

        // Opening the existing file is only offered for downloads
        if (showOpenOption && options.fileSource.getStorageType().equals(ConversationRecord.StorageType.DOWNLOAD)) {
            button3.setOnClickListener(this::onOpenExistingClicked);
        } else {
            button3.setVisibility(View.GONE);
        }

        // The fourth button only dismisses and calls no listener method.
        button4.setVisibility(View.VISIBLE);
        button4.setOnClickListener(v -> dismiss());
    }

    public final void onSaveCopyClicked(View view) {
        listener.onSaveCopySelected(options);
        dismiss();
    }

    public final void onReplaceClicked(View view) {
        listener.onReplaceSelected(options);
        dismiss();
    }

    public final void onOpenExistingClicked(View view) {
        listener.onOpenExistingSelected(options);
        dismiss();
    }

}
