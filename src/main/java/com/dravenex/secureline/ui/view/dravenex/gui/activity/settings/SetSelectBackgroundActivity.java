/*
 * Lets the account pick a conversation background from a grid of predefined and imported entries,
 * import a new image, and remove imported ones. onCreate reads the account id and the stored
 * background, then wires an adapter whose listener routes taps: a tap previews the entry, add
 * opens the image picker, and remove opens a confirmation sheet. Previews go through
 * applyBackground and are not stored. saveSelection, run by the back button and by system back,
 * writes the adapter's selection through KeyUtils and relaunches the app when it changed.
 * pendingBackground carries the record from a remove request to onRemoveConfirmed or onCancelled.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import adapters.BackgroundAdapter;

import backgrounds.BackgroundSelectionEvent;
import backgrounds.ConversationRecord;
import backgrounds.KeyUtils;

import com.dravenex.secureline.ui.controller.manager.Launcher;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import app.gateway.LogHelper;
import app.gateway.PermissionManager;

import databinding.SetSelectBackgroundBinding;

import app.call2.DebugLogger;

import app.dialog.RemoveBackgroundDialog;
import app.dialog.WarningDialogFragment;

import id.CachedFile;

import importer.BackgroundImporter;
import importer.ImportCallback;

import kotlin.Unit;

import app.log.Logger3;

import app.util.MimeTypeUtil;

import policy.SecurePolicyStateFactory;

import util.AppPreferences;

import app.phone.ToastUtils;

import mime.AppInfo;
import mime.DialogUtils;
import mime.UriUtil;

import app.backend.WarningLogger;

public class SetSelectBackgroundActivity extends BaseActivity
                                        implements RemoveBackgroundDialog.RemoveListener {

    public static final String TAG = "SetSelectBackgroundActivity";
    public SetSelectBackgroundBinding binding;
    /**
     * Passed to requestStoragePermissions. The image picker itself uses request code 2.
     */
    public final int permissionRequestCode = 1000;

    public BackgroundAdapter adapter;
    /**
     * ID of logged Account
     */
    public long accountId;

    /** Stores the currently selected option */
    public ConversationRecord savedBackground;

    /**
     * Imported background the user asked to remove. It is reset to null when the removal is
     * cancelled or done.
     */
    @Nullable
    public ConversationRecord pendingBackground = null;


    /**
     * Non-null only between showImportProgress and a successful dismissProgressDialog.
     */
    @Nullable
    public ProgressDialog progressDialog;

    /**
     * savedBackground is captured before any change so saveSelection can compare against it later.
     * System back is routed to saveOnExit, so leaving by either path saves.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = SetSelectBackgroundBinding.inflate(getLayoutInflater(), null, false);
        setContentView(this.binding.root);
        applySystemInsets(binding.backgroundList, false);

        this.accountId = AppPreferences.getLegacyLong(this);
        savedBackground = KeyUtils.getInstance().getBackground(accountId);

        setupClickListeners();
        setupAdapter();
        loadSelectedBackground();

        ToastUtils.setBackHandler(this, true, this::saveOnExit);
    }

    /**
     * Returns Unit because the back handler takes a Kotlin function type.
     */
    private Unit saveOnExit() {
        saveSelection();
        return Unit.INSTANCE;
    }

    private void setupClickListeners() {
        binding.backButton.setOnClickListener(this::onSaveClicked);
        binding.toggleButton.setOnClickListener(this::onToggleGridClicked);
    }

    private void onSaveClicked(View view) {
        saveSelection();
    }

    private void onToggleGridClicked(View view) {
        toggleGridVisibility();
    }

    /**
     * Builds a two-column grid. The adapter reports remove, add and tap actions back through this
     * listener.
     */
    private void setupAdapter() {
        BackgroundAdapter.Listener listener = new BackgroundAdapter.Listener() {
            @Override
            public void onRemoveRequested(@NonNull ConversationRecord b) {
                SetSelectBackgroundActivity.this.pendingBackground = b;
                showBackgroundSheet();
            }

            @Override
            public void onAddRequested() {
                tryPickImage();
            }

            @Override
            public void onBackgroundClicked(@NonNull ConversationRecord background) {
                applyBackground(background);
            }
        };
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        this.binding.backgroundList.setLayoutManager(layoutManager);
        this.adapter = new BackgroundAdapter(listener);
        this.binding.backgroundList.setAdapter(this.adapter);
    }

    @Override
    public void onRemoveConfirmed() {
        removeImportedBackground();
    }

    /**
     * A null Uri or a disallowed MIME type stops with a toast before any progress is shown. The
     * file name falls back to "custom_wallpaper" when no file info is available. It is combined
     * with the account id by KeyUtils.buildFileName, and the display size is passed to the
     * importer.
     */
    public final void importImage(@Nullable Uri localUri) {
        try {
            if (localUri == null) {
                Toast.makeText(this, R.string.fileNotFound, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!MimeTypeUtil.isAllowedImageType(this, localUri)) {
                Toast.makeText(this, R.string.imageFileTypeIsNotAllowed, Toast.LENGTH_SHORT).show();
                return;
            }
            UriUtil.FileInfo fileInfo = UriUtil.getFileInfo(this, localUri);
            String fileName = fileInfo != null ? fileInfo.getName()
                    : "custom_wallpaper";
            showImportProgress();

            String generatedFileName = KeyUtils.buildFileName(accountId, fileName);
            Size displayDim = AppInfo.getDisplaySize(this);
            // On success the new record is added to the adapter (inside buildBackground), selected
            // and previewed, but not saved until saveSelection. On error the progress dialog is
            // closed and a toast is shown.
            BackgroundImporter.getInstance().importImage(localUri, generatedFileName, displayDim, new ImportCallback() {
                @Override
                public void onError() {
                    Logger3.debug(TAG, null, "Error saving file to storage");
                    dismissProgressDialog();
                    Toast.makeText(SetSelectBackgroundActivity.this, R.string.fileNotFound, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(@NonNull CachedFile resultFile) {
                    ConversationRecord bg = buildBackground(resultFile);
                    adapter.selectBackground(new BackgroundSelectionEvent(bg));
                    applyBackground(bg);
                    dismissProgressDialog();
                }
            });
        } catch (Exception e) {
            Logger3.error(TAG, null, "Importing image - File not found", e);
        }
    }

    /**
     * The admin policy is checked first. When requestStoragePermissions returns true the picker
     * opens at once; otherwise onRequestPermissionsResult opens it after every requested
     * permission is granted.
     */
    public final void tryPickImage() {
        if (SecurePolicyStateFactory.getInstance().getPolicyState().isImageImportAllowed()) {
            if(PermissionManager.requestStoragePermissions(this, permissionRequestCode)) {
                launchImagePicker();
            }
        } else {
            Toast.makeText(CTAppExtension.getAppContext(), R.string.accessDeniedByAdmin, Toast.LENGTH_LONG).show();
        }
    }

    public final void showBackgroundSheet() {
        RemoveBackgroundDialog sheet = RemoveBackgroundDialog.newInstance();
        DialogUtils.showDialog(this, RemoveBackgroundDialog.TARGET_KEY, sheet);
    }

    /**
     * Deletes the file from wallpaper internal storage first, and changes nothing else unless that
     * succeeds. If the removed record is the stored background, a default record is selected,
     * previewed and saved right away, so preferences no longer name the deleted file. If it is
     * only the adapter's current selection, the default replaces it in the UI alone. Both checks
     * may run. pendingBackground is cleared whatever the outcome.
     */
    public final void removeImportedBackground() {
        if (pendingBackground != null) {
            CachedFile file = CachedFile.create(pendingBackground.getFileName(), CachedFile.Location.WALLPAPER_INTERNAL_STORAGE);
            boolean success = file.delete();
            if (success) {
                ConversationRecord bk =
                        KeyUtils.getInstance().getBackground(accountId);

                if (pendingBackground.equals(bk)) {
                    Logger3.debug(TAG, null, "User is removing current background. Replace it" +
                            " with default one in UI and Preferences.");

                    bk = new ConversationRecord(); // Default option
                    adapter.selectBackground(new BackgroundSelectionEvent(bk));
                    applyBackground(bk);
                    KeyUtils.getInstance().saveBackground(bk, accountId);
                }

                if (pendingBackground.equals(adapter.getSelectedBackground())) {
                    Logger3.debug(TAG, null, "User is removing pre-selected background. Replace it with default one in UI and Preferences.");
                    bk = new ConversationRecord();
                    adapter.selectBackground(new BackgroundSelectionEvent(bk));
                    applyBackground(bk);
                }
                adapter.removeBackground(pendingBackground);
            } else {
                Logger3.debug(TAG, null, "Error removing imported image file");
            }
        }
        pendingBackground = null;
    }

    /** Opens UI screen for the user to select a new background image to be imported */
    public final void launchImagePicker() {
        // Request code 2 is the one matched in onActivityResult.
        startActivityForResult(UriUtil.createGetContentIntent("image/*"), 2);
    }

    /**
     * Marks the record as imported rather than predefined, and adds it to the adapter as a side
     * effect.
     */
    public final ConversationRecord buildBackground(@NonNull CachedFile file) {
        ConversationRecord bk = new ConversationRecord();
        bk.predefined = false;
        bk.fileName = file.getName();
        adapter.addBackground(bk);
        return bk;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Uri mediaUri = data.getData();
            importImage(mediaUri);
        }
    }

    @Override
    public void onCancelled() {
        pendingBackground = null;
    }

    /**
     * Colored entries are applied by wallpaper id on the calling thread. Image entries are decoded
     * on a background thread and then applied on the UI thread.
     */
    public final void applyBackground(@NonNull ConversationRecord background) {
        if (background.isColor()) {
            // Background setting will be based on wallpaper ID if it is a colored one
            applyWallpaper(background.getWallpaper().id);
        } else {
            runInBackground(() -> loadBackgroundBitmap(background));
        }
    }

    public final void loadBackgroundBitmap(ConversationRecord bk) {
        BitmapDrawable drawable = ConversationRecord.loadDrawable(bk.getFileName());
        runOnUi(() -> applyBitmapBackground(drawable));
    }

    /**
     * The decode may finish after the activity starts closing, so the drawable is dropped in that
     * case.
     */
    public final void applyBitmapBackground(BitmapDrawable bitmapDrawable) {
        if (!isFinishing()) {
            applyWallpaperDrawable(bitmapDrawable);
        }
    }

    /**
     * While the grid is hidden, the first back press only shows it again. Otherwise it finishes
     * without saving only when both the stored and the initially saved background equal the
     * selection. Example: initial A, stored A, user previews B then taps A again, so it just
     * finishes. If removal stored the default while A was removed, stored is the default but saved
     * is A, so it saves and relaunches.
     */
    public final void saveSelection() {
        if (binding.backgroundList.getVisibility() != View.VISIBLE) {
            toggleGridVisibility();
        } else {
            // Save
            ConversationRecord selectedBg = adapter.getSelectedBackground();

            // Will only save if saved bg is different from current
            if (KeyUtils.getInstance().getBackground(accountId).equals(selectedBg)
                    && selectedBg.equals(savedBackground)) {
                finish();
            } else {
                KeyUtils.getInstance().saveBackground(selectedBg, accountId);
                Launcher.relaunch(this, true);
                finish();
            }

        }
    }

    /**
     * Restores the adapter's highlighted entry from the selection KeyUtils keeps for this account.
     */
    public final void loadSelectedBackground() {
        adapter.setSelection(KeyUtils.getInstance().getSelection(accountId));
    }

    /**
     * The dialog is not cancelable, so the user cannot dismiss it while an import runs. It is
     * skipped entirely if the activity is finishing.
     */
    public final void showImportProgress() {
        if (isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.importingBgFileProgressAlert));
        progressDialog.show();
    }

    /**
     * @return true if an open progress dialog was detected and dismissed. False otherwise.
     */
    public final boolean dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
            return true;
        }
        return false;
    }

    public final void toggleGridVisibility() {
        binding.backgroundList.setVisibility(binding.backgroundList.getVisibility() == View.VISIBLE
                ? View.GONE :  View.VISIBLE );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dismiss progress dialog if still shown. it might happen if user back from this screen
        dismissProgressDialog();
    }

    /**
     * An empty permissions array is only logged. The first denied permission shows a warning
     * dialog and stops. The picker is launched only when no result in the loop was a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=", requestCode, TAG, null);
            return;
        }

        for (int i=0; i<permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                DebugLogger.logDebug(new StringBuilder("Permission Granted: "), permissions[i], TAG, null);
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                WarningLogger.logWarning(new StringBuilder("Permission Denied: "), permissions[i], TAG, null);
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createInstance(this, R.string.storagePermissionsDeniedToast);
                DialogUtils.showDialog(this, WarningDialogFragment.LOG_TAG, warningDialogFragment);
                return;
            }
        }
        launchImagePicker();
    }
}
