/*
 * Plays an audio attachment described by a serialized ContactInfo extra and lets the user download
 * or share it. onCreate reads the file and owner ids and the sender names, then builds a
 * SimpleAudioPlayer bound to the audio widget. Downloads pass the policy, network and FileDao
 * checks, then go through startDownload. When storage permission is missing, the attachment (or a
 * replace or save-copy choice) is kept in the pending fields, so onRequestPermissionsResult can
 * resume it. Transfers report to downloadListener, which drives one ProgressOverlayDialog. Sharing
 * asks FileManager to prepare the file and then opens a chooser intent.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.file;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import audio.AudioPlayer;
import audio.SimpleAudioPlayer;

import app.backend.WarningLogger;

import binding.AudioPlayerBinding;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import app.contacts.FileDao;

import app.call2.DebugLogger;

import dialog.AttachmentDialog;
import app.dialog.FileLoadingDialog;
import dialog.ProgressOverlayDialog;
import dialog.ProgressOverlayOptions;

import storage.ActionItem;
import id.CachedFile;
import storage.StorageHelper;

import app.gateway.LogHelper;
import app.gateway.PermissionManager;

import model.ContactInfo;

import intents.IntentFactory;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import app.log.Logger3;

import app.media.bridge.FileManager;

import settings.NameOrder;

import app.phone.ToastUtils;

import policy.SecurePolicyState;
import policy.SecurePolicyStateFactory;

import push.MessageAttachment;

import app.sync.BulkDeleteResult;

import loader.ConversationRecord;
import transfer.FileTransferListener;
import transfer.FileTransferManager;

import mime.DialogUtils;

import util.AppPreferences;
import util.DeviceManagement;
import util.FeatureFlags2;
import util.NetworkChecker;

public class CTAudioPlayerActivity extends BaseActivity implements FileLoadingDialog.FileLoadingListener {

    /**
     * Computed for each instance from the runtime class, so a subclass logs under its own name.
     */
    public final String logTag = getClass().getSimpleName();
    public static final String EXTRA_FULL_FILE_INFO = "fullFileInfoExtra";
    /**
     * Holds at most one dialog: showProgressDialog dismisses any previous one, and
     * dismissProgressDialog sets this back to null.
     */
    public ProgressOverlayDialog progressDialog;
    public long accountId;

    /**
     * ownerId and fileId come from the extra's getUpdatedAt and getCreatedAt values in
     * loadFileInfo, and both stay 0 when the extra is absent.
     */
    public long ownerId;
    public long fileId;

    public AudioPlayerBinding binding;

    public AudioPlayer player;
    /**
     * The attachment waiting on a storage-permission result; startDownload clears it once the
     * transfer has started.
     */
    public MessageAttachment pendingFile;
    /**
     * Identifies this screen's storage-permission request in onRequestPermissionsResult; results
     * for other codes go to the superclass.
     */
    public final int permissionRequestCode = 8001;
    /**
     * A replace or save-copy choice waiting on permission; pendingReplace records which of the two
     * to resume.
     */
    private FileLoadingDialog.FileLoadingOptions pendingOptions;
    private boolean pendingReplace;
    /**
     * Read once in onCreate, so later policy changes take effect only when the activity is created
     * again.
     */
    public SecurePolicyState accessPolicy;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AudioPlayerBinding.inflate(getLayoutInflater(), null, false);

        setContentView(binding.root);
        if (FeatureFlags2.insetsEnabled) {
            ToastUtils.applyInsets(
                    binding.senderInfoText,
                    false,
                    false,
                    false,
                    true,
                    false
            );
        }
        setupClickListeners();


        // accountId must be set before setupPlayer, which passes it to setSource.
        accountId = AppPreferences.getLegacyLong(this);
        this.accessPolicy = SecurePolicyStateFactory.getInstance().getPolicyState();

        Intent intent = getIntent();
        // Must run before setupPlayer, because the player and the seek bar tag use the ids read
        // here.
        loadFileInfo(intent);
        setupPlayer();
        boolean notWrapped = DeviceManagement.isNotWrapped();
        // INVISIBLE keeps the buttons' layout space while hiding them.
        binding.downloadButton.setVisibility(notWrapped ? View.VISIBLE : View.INVISIBLE);
        binding.shareButton.setVisibility(notWrapped ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public void onDestroy() {
        // The progress dialog is closed and the player released before the base teardown runs.
        dismissProgressDialog();
        if(player!= null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Playback stops whenever the screen leaves the foreground.
            player.pause();
        }
    }
    private void setupClickListeners() {
        binding.backButton.setOnClickListener(this::onBackClicked);
        binding.downloadButton.setOnClickListener(this::onDownloadClicked);
        binding.shareButton.setOnClickListener(this::onShareButtonClicked);
    }


    public final void loadFileInfo(Intent intent) {
        ContactInfo fileInfo = (ContactInfo) intent.getSerializableExtra(EXTRA_FULL_FILE_INFO);
        // Without the extra, the ids stay 0 and the texts keep their layout defaults.
        if (fileInfo == null) {
            return;
        }

        this.fileId = fileInfo.getCreatedAt();
        this.ownerId = fileInfo.getUpdatedAt();

        // The name-order setting chooses between the first-last and last-first display forms.
        String firstName = NameOrder.get(this).equals(NameOrder.FIRST_LAST) ?
                fileInfo.getDisplayNameFirstLast() :
                fileInfo.getDisplayNameLastFirst();
        String middleName = fileInfo.getShortLabel();
        String lastName = fileInfo.getLongLabel();

        String fileName = fileInfo.getTitle() != null ? fileInfo.getTitle() : "";

        binding.fileNameText.setText(fileName);


        // Example: all three parts present are joined with the splittedThreeStringsByComa format.
        // If any part is null, the sender line is hidden but keeps its space.
        if (firstName != null && middleName != null && lastName != null) {

            binding.senderInfoText.setText(String.format(getResources().getString(R.string.splittedThreeStringsByComa), firstName, middleName, lastName));

        } else {
            binding.senderInfoText.setVisibility(View.INVISIBLE);
        }
    }

    public final void setupPlayer() {
        binding.audioWidget.reset();
        binding.audioWidget.setMoreButtonVisible(false);
        binding.audioWidget.setTimerVisible(true);
        binding.audioWidget.updateProgress(0, 0, false);
        binding.audioWidget.setPositionMillis(0);
        binding.audioWidget.getSeekBar().setTag(fileId);
        binding.audioWidget.reset();

        binding.audioWidget.getPlayPauseButton().setOnClickListener(this::onPlayPauseClicked);
        binding.audioWidget.getSeekBar().setOnSeekBarChangeListener(seekBarListener);
        // The seek bar's raw progress is later passed to seekTo, and maxProgress is set to 100
        // here.
        player = new SimpleAudioPlayer(0);
        player.maxProgress = 100;
        // With autoplay off, playback starts only from the play/pause button.
        player.setAutoPlay(false);
        player.setSource(accountId, ownerId, fileId);
        player.attachTo(binding.audioWidget, fileId);
    }


    public final void onPlayPauseClicked(View v) {
        if (player != null) {
            player.togglePlayPause();
        }
    }


    private void onBackClicked(View v) {
        finish();
    }


    public final void onDownloadClicked(View v) {
        // The location permission in the policy is what gates downloads; when it is denied a long
        // toast is shown.
        if (accessPolicy.isLocationAllowed()) {
            playFromCache();
        } else {
            Toast.makeText(this, R.string.accessDeniedByAdmin, Toast.LENGTH_LONG).show();
        }
    }

    public final void playFromCache() {
        // Checks the network first, then needs a local FileDao record for this owner and file
        // before any download starts.
        if (!NetworkChecker.checker.isConnected(this)) {
            Toast.makeText(this, getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT).show();
            return;
        }

        MessageAttachment file = FileDao.getInstance().findFile(ownerId, fileId);
        if (file != null) {
            startDownload(file);
        } else {
            Toast.makeText(this, getString(R.string.fileLoadingError), Toast.LENGTH_SHORT).show();
        }
    }




    public final void shareFile() {
        if (!NetworkChecker.checker.isConnected(this)) {
            // When offline, the result code is handed to the base class's handleResult to report.
            handleResult(BulkDeleteResult.NO_INTERNET_CONNECTION);
            return;
        }

        MessageAttachment storedFile = FileDao.getInstance().findFile(ownerId, fileId);
        if (storedFile == null) {
            // A missing DB record is only logged; the user sees no message.
            Logger3.d(logTag, null,
                    "Error preparing file for sharing. Is not found in DB.");
            return;
        }

        // The dialog is shown without a cancel flag and cannot be cancelled, so sharing can't be
        // aborted from it.
        showProgressDialog(null, false);
        setProgressTitle(getString(R.string.preparingFileProgressTitle));

        FileManager fileManager = FileManager.getInstance();
        // A single-item list is passed; onSharePreparing receives progress names and onShareReady
        // the prepared files.
        fileManager.queryItems(
                accountId,
                Arrays.asList(storedFile),
                this::onShareReady,
                this::onSharePreparing
        );
    }

    public final void onShareReady(@Nullable List<CachedFile> files, @Nullable List<MessageAttachment> missingFiles) {
        if (isFinishing()) {
            return;
        }
        // The dialog is dismissed before the empty check, so it closes on every path where the
        // activity is still alive.
        dismissProgressDialog();
        if (files == null || files.isEmpty()) {
            return;
        }

        // Each CachedFile is mapped to its File for the chooser; a null intent falls through to
        // the not-prepared toast.
        Intent intent = IntentFactory.createFileIntent(
                this,
                files.stream().map(CachedFile::getFile).collect(Collectors.toList()),
                getString(R.string.shareIntentChooserTitle)
        );

        if (intent != null) {
            startActivity(intent);
            return;
        }

        Toast.makeText(this, R.string.fileWasNotPrepared, Toast.LENGTH_SHORT).show();
    }

    public final void onSharePreparing(@Nullable String fileName) {
        if (isFinishing()) {
            return;
        }

        // A null file name is shown as an empty string.
        String text = getString(R.string.shareFilePreparingDialogText, fileName != null ? fileName : "");
        updateProgressText(text);
    }

    public final void showProgressDialog(@Nullable AtomicBoolean cancelFlag, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        // Replaces any dialog already showing, keeping to one dialog at a time.
        dismissProgressDialog();

        ProgressOverlayOptions options =
                ProgressOverlayOptions.builder()
                        .setTitleRes(R.string.loadingProgressTitle)
                        .setIndeterminate(false)
                        .setCancelable(cancelable)
                        .setShowPercent(false)
                        .build();

        this.progressDialog = new ProgressOverlayDialog(this, options);
        // Only a cancellable dialog with a flag gets this listener: a user dismissal sets the flag
        // and shows the cancelled toast.
        if (cancelable && cancelFlag != null) {
            this.progressDialog.setOnDismissListener(d -> {
                cancelFlag.set(true);
                Toast.makeText(CTAppExtension.getAppContext(), R.string.loadingProgressCanceled,
                        Toast.LENGTH_SHORT).show();
            });
        }
        this.progressDialog.show();
    }

    /**
     * This setter and the two below do nothing unless a dialog is currently showing.
     */
    public final void updateProgressText(String text) {
        if (!isProgressShowing()) {
            return;
        }
        this.progressDialog.setMessage(text);
    }

    public final void setProgressPercent(int percentage) {
        if (!isProgressShowing()) {
            return;
        }
        this.progressDialog.setProgressPercent(percentage);
    }

    public final void setProgressTitle(String title) {
        if (!isProgressShowing()) {
            return;
        }
        this.progressDialog.setTitle(title);
    }

    public final boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    private void dismissProgressDialog() {
        if (!isProgressShowing()) {
            return;
        }
        // The listener is removed first so that closing the dialog from code neither sets the
        // cancel flag nor shows the cancelled toast.
        progressDialog.setOnDismissListener(null);
        progressDialog.dismiss();
        progressDialog = null;
    }

    public final void onShareButtonClicked(View v) {
        shareFile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty permissions array is logged with the request code and ignored.
        if (permissions.length == 0) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=", requestCode, logTag, null);
            return;
        }

        // Starts true and becomes false on any DENIED result; grant values that are neither
        // granted nor denied leave it unchanged.
        boolean granted = true;
        switch (requestCode) {
            case permissionRequestCode:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        DebugLogger.logDebug(new StringBuilder("Permission Granted: "), permissions[i], logTag, null);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        WarningLogger.logWarning(new StringBuilder("Permission Denied: "), permissions[i], logTag, null);
                        granted = false;
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(
                        requestCode, permissions, grantResults);
                break;
        }

        // For other request codes the superclass has already handled the result, so nothing below
        // applies.
        if (requestCode != permissionRequestCode) {
            return;
        }

        // On denial only a toast is shown; the pending fields are left as they are.
        if (!granted) {
            showToast(R.string.storagePermissionsDeniedToast);
            return;
        }

        // Resumes the attachment stored by startDownload, or the replace or save-copy choice,
        // that issued the request.
        if (pendingFile != null) {
            // A pending attachment takes precedence over pending dialog options.
            startDownload(pendingFile);
        } else if (pendingOptions != null) {
            FileLoadingDialog.FileLoadingOptions options = pendingOptions;
            // Cleared before resuming, so a resumed call that needs permission again can store the
            // options afresh.
            pendingOptions = null;
            if (pendingReplace) {
                onReplaceSelected(options);
            } else {
                onSaveCopySelected(options);
            }
        }
    }

    public void startDownload(MessageAttachment file) {
        // Stored before the permission check, so an issued request can resume this attachment.
        this.pendingFile = file;
        // Proceeds when storage access already exists or requestStoragePermissions returns true;
        // otherwise it returns with the file still pending.
        if (!StorageHelper.hasStorageAccess()
                && !PermissionManager.requestStoragePermissions(this, permissionRequestCode)) {
            return;
        }

        AttachmentDialog.Action action = AttachmentDialog.Action.DOWNLOAD;
        AtomicBoolean cancelFlag = new AtomicBoolean(false);
        // The shared cancelFlag links this transfer to the cancellable progress dialog shown
        // below.
        ConversationRecord record = ConversationRecord
                .builder()
                .setFileIds(ownerId, file.getId())
                .setFileName(file.getFileName())
                .setAttachmentType(file.getAttachmentType())
                .setMimeType(file.getMimeType())
                .setAction(action)
                .setCancelFlag(cancelFlag)
                .setStartImmediately(true)
                .build();

        // Shown before startTransfer, so progress updates find a showing dialog instead of being
        // dropped.
        showProgressDialog(cancelFlag, true);
        FileTransferManager.getInstance().startTransfer(
                this,
                record,
                downloadListener
        );

        pendingFile = null;
    }

    /**
     * Each completion callback first closes the progress dialog. onFileSaved and
     * onFileNeedsChooser open a FileLoadingDialog, whose choices this activity handles as a
     * FileLoadingListener.
     */
    public final FileTransferListener downloadListener = new FileTransferListener() {
        @Override
        public void onProgressUpdate(Integer progressPct) {
            // A null progress value is shown as 0 percent.
            setProgressPercentFor(CTAudioPlayerActivity.this, progressPct == null ? 0 : progressPct);
        }

        @Override
        public void onFileSaved(File savedFile, ConversationRecord request, String thumbnailPath) {
            hideProgress(CTAudioPlayerActivity.this);
            FileLoadingDialog.FileLoadingOptions options =
                    new FileLoadingDialog.FileLoadingOptions(savedFile, request, thumbnailPath);
            FileLoadingDialog dialog = FileLoadingDialog.newInstance(options, false);
            DialogUtils.showDialogFragment(CTAudioPlayerActivity.this,
                    FileLoadingDialog.TAG,
                    dialog);
        }

        @Override
        @RequiresApi(android.os.Build.VERSION_CODES.Q)
        public void onFileNeedsChooser(ActionItem requestedFileName, ConversationRecord record) {
            hideProgress(CTAudioPlayerActivity.this);
            FileLoadingDialog.FileLoadingOptions options =
                    new FileLoadingDialog.FileLoadingOptions(requestedFileName, record);
            FileLoadingDialog dialog = FileLoadingDialog.newInstance(options, false);
            DialogUtils.showDialogFragment(CTAudioPlayerActivity.this,
                    FileLoadingDialog.TAG,
                    dialog);
        }

        @Override
        @RequiresApi(android.os.Build.VERSION_CODES.Q)
        public void onFileShared(String requestedFileName,
                                 ConversationRecord request) {
            hideProgress(CTAudioPlayerActivity.this);
            // The toast appears only when a requested name was given, but its text uses the
            // request's name.
            if (requestedFileName != null) {
                Toast.makeText(
                        CTAudioPlayerActivity.this,
                        getString(R.string.fileLoadedWithName, request.getName()),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }

        @Override
        @RequiresApi(android.os.Build.VERSION_CODES.Q)
        public void onFileLoaded(ActionItem loadedFile, ConversationRecord request) {
            hideProgress(CTAudioPlayerActivity.this);
            if (loadedFile != null) {
                Toast.makeText(
                        CTAudioPlayerActivity.this,
                        getString(R.string.fileLoadedWithName, loadedFile.getName()),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }

        @Override
        public void onFileDownloaded(File file, ConversationRecord request, String thumbnailPath) {
            hideProgress(CTAudioPlayerActivity.this);
            if (file != null) {
                Toast.makeText(
                        CTAudioPlayerActivity.this,
                        getString(R.string.fileLoadedWithName, file.getName()),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }

        @Override
        public void onFileLoadError(@Nullable String requestedFileName) {
            // If no dialog is showing, the error is dropped without a message.
            if (!isProgressShowingFor(CTAudioPlayerActivity.this)) {
                return;
            }
            hideProgress(CTAudioPlayerActivity.this);
            // Posted one second later on the main looper with the application context. A non-blank
            // name is shown as the message itself; otherwise the generic loading error is shown.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (requestedFileName != null && !requestedFileName.trim().equals("")) {
                    Toast.makeText(CTAppExtension.getAppContext(), requestedFileName, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CTAppExtension.getAppContext(), R.string.fileLoadingError, Toast.LENGTH_SHORT).show();
                }
            }, 1000L);
        }

    };

    /**
     * Static wrappers that take the activity explicitly; the download listener calls the first two
     * and the percent setter.
     */
    public static void hideProgress(CTAudioPlayerActivity activity){
        activity.dismissProgressDialog();
    }

    public static boolean isProgressShowingFor(CTAudioPlayerActivity activity){
        return activity.isProgressShowing();
    }

    public static void setProgressPercentFor(CTAudioPlayerActivity activity, int percentage){
        activity.setProgressPercent(percentage);
    }

    public static AudioPlayer getPlayer(CTAudioPlayerActivity activity){
        return activity.player;
    }

    public static void shareFromClick(CTAudioPlayerActivity activity, View view){
        activity.shareFile();
    }

    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only when the drag ends; progress changes during the drag are ignored.
            player.seekTo(seekBar.getProgress());
        }
    };

    @Override
    public void onOpenExistingSelected(FileLoadingDialog.FileLoadingOptions options) {


    }

    @Override
    public void onReplaceSelected(FileLoadingDialog.FileLoadingOptions options) {
        if (!accessPolicy.isLocationAllowed()) {
            Toast.makeText(this, R.string.accessDeniedByAdmin, Toast.LENGTH_LONG).show();
            return;
        }

        // Downloads that came from fromDownload skip the permission request. Otherwise a false
        // return stores the options with pendingReplace true for onRequestPermissionsResult.
        if (!options.fromDownload && !PermissionManager.requestStoragePermissions(this, permissionRequestCode)) {
            this.pendingFile = null;
            this.pendingOptions = options;
            this.pendingReplace = true;
            return;
        }

        AtomicBoolean cancelFlag = new AtomicBoolean(false);
        showProgressDialog(cancelFlag, true);
        // Replace both requires a new download and opens the file afterwards.
        options.fileSource.setOpenAfterDownload(true);
        options.fileSource.setDownloadRequired(true);
        options.fileSource.setCancelFlag(cancelFlag);
        FileTransferManager.getInstance().startTransfer(
                this,
                options.fileSource,
                downloadListener
        );

        this.pendingFile = null;
    }

    @Override
    public void onSaveCopySelected(FileLoadingDialog.FileLoadingOptions options) {
        if (!accessPolicy.isLocationAllowed()) {
            Toast.makeText(this, R.string.accessDeniedByAdmin, Toast.LENGTH_LONG).show();
            return;
        }

        // Same deferral as replace, except pendingReplace is false, so the resume calls
        // onSaveCopySelected.
        if (!options.fromDownload && !PermissionManager.requestStoragePermissions(this, permissionRequestCode)) {
            this.pendingFile = null;
            this.pendingOptions = options;
            this.pendingReplace = false;
            return;
        }

        AtomicBoolean cancelFlag = new AtomicBoolean(false);
        showProgressDialog(cancelFlag, true);

        // A saved copy is not opened afterwards, and the download-required setting is left as the
        // source already had it.
        options.fileSource.setOpenAfterDownload(false);
        options.fileSource.setCancelFlag(cancelFlag);
        FileTransferManager.getInstance().startTransfer(
                this,
                options.fileSource,
                downloadListener
        );

        this.pendingFile = null;
    }


}
