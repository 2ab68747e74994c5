/*
 * Lets the user replace or delete an avatar, either the member's own or a standard contact's,
 * picking the image from the gallery or camera. Factory methods store the target and flags in
 * arguments, onAttach reads them and the host listener, onCreateView builds the window and wires
 * clicks, and onViewCreated sets the user id and policy flags before loadAvatar asynchronously
 * enables deletion. A pick runs click, then policy, permission and network checks, then an intent,
 * then onActivityResult, then copyRemoteFile or pendingFile, then handleSelectedFile. That last
 * step copies into cache, checks size, tells the listener, optionally queues an upload and
 * dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.backend.WarningLogger;
import app.call2.DebugLogger;
import app.chat.model.LogCategory;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.gateway.LogHelper;
import app.gateway.PermissionManager;
import app.log.Logger3;
import app.media.bridge.FileManager;
import app.media.bridge.ListUpdateCallback;
import app.request.DeleteMemberAvatarRequest;
import app.request.DeleteStandardContactAvatarRequest;
import app.request.UpdateMemberAvatarRequest;
import app.request.UpdateStandardContactAvatarRequest;
import app.tasks.AvatarLogoService;

import intents.IntentFactory;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import id.CachedFile;

import logging.ConfigLogger;

import mime.BitmapUtils;
import mime.ConversationNavigator;
import mime.DialogUtils;
import mime.UriUtil;

import policy.SecurePolicyStateFactory;

import util.AppPreferences;
import util.NetworkChecker;

import java.util.List;

public class ChangeAvatarDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Stored in arguments as its ordinal and turned back by indexing values() in onAttach, so
     * reordering or inserting constants changes what existing arguments mean.
     */
    public enum AvatarTarget {
        MEMBER,
        STANDARD_CONTACT;

        public static AvatarTarget[] allTargets() {
            return new AvatarTarget[]{MEMBER, STANDARD_CONTACT};
        }
    }

    /**
     * Log tag passed with each logging call in this class.
     */
    public static final String TAG = "h0";

    /**
     * Argument key holding the AvatarTarget ordinal; a missing key means MEMBER.
     */
    public static final String EXTRA_DIALOG_TARGET = "DIALOG_TARGET";
    public static final String EXTRA_STANDARD_CONTACT_ID = "STANDARD_CONTACT_ID";

    public static final String EXTRA_SELECT_AND_UPLOAD_TO_BO = "SELECT_AND_UPLOAD_TO_BO";

    public static final String EXTRA_SHOW_DELETE_BUTTON = "SHOW_DELETE_BUTTON";

    /**
     * Request codes for startActivityForResult, matched in onActivityResult to choose between
     * copying a picked Uri and reading pendingFile.
     */
    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CAMERA = 2;

    /**
     * Passed to PermissionManager and matched in onRequestPermissionsResult to resume the gallery
     * or camera flow.
     */
    public static final int PERMISSION_REQUEST_STORAGE = 7001;
    public static final int PERMISSION_REQUEST_CAMERA = 7002;

    /**
     * Set in onAttach only when the host context implements Listener and cleared in onDetach, so
     * every use null-checks it first.
     */
    @Nullable
    public Listener listener;

    public AvatarTarget target;
    /**
     * Loaded from AppPreferences in onViewCreated; used as the member id when loading or deleting
     * a member avatar, and as the leading argument of standard-contact lookups, requests and
     * upload-size checks.
     */
    public long userId;
    /**
     * -1 when a STANDARD_CONTACT dialog was created without an id, as newStandardContact does;
     * left at 0 for MEMBER.
     */
    public long standardContactId;
    /**
     * Temp file the camera writes into; set before each camera launch so the REQUEST_CAMERA result
     * knows which file to process, and replaced by the next launch.
     */
    public CachedFile pendingFile;
    /**
     * When false, a ready file only goes to listener.onAvatarFileReady: no upload is queued and
     * onAvatarChanged is not called.
     */
    public boolean selectAndUploadToBo = true;
    public boolean showDeleteButton = true;
    /**
     * Always true for MEMBER; for other targets taken from the policy state in onViewCreated, and
     * checked before any permission request.
     */
    public boolean canUseGallery;
    public boolean canUseCamera;
    /**
     * Progress view shown by setLoading(true) while copyRemoteFile's background copy runs.
     */
    public View preparingImageProgress;
    /**
     * Set from the async avatar-existence lookup; setLoading keeps the delete button disabled
     * while this is false.
     */
    private boolean avatarExists;

    public View galleryIcon;
    public View cameraIcon;
    public AppCompatButton cancelButton;
    public AppCompatButton deleteButton;

    /**
     * Stores only the target, so upload and delete button fall back to their true defaults.
     */
    public static ChangeAvatarDialog newMember() {
        ChangeAvatarDialog dialog = new ChangeAvatarDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DIALOG_TARGET, AvatarTarget.MEMBER.ordinal());
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * No contact id, no upload and no delete button: standardContactId becomes -1 and the picked
     * file reaches the caller only through listener.onAvatarFileReady.
     */
    public static ChangeAvatarDialog newStandardContact() {
        ChangeAvatarDialog dialog = new ChangeAvatarDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DIALOG_TARGET, AvatarTarget.STANDARD_CONTACT.ordinal());
        bundle.putBoolean(EXTRA_SELECT_AND_UPLOAD_TO_BO, false);
        bundle.putBoolean(EXTRA_SHOW_DELETE_BUTTON, false);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Upload and delete button keep their true defaults, so a picked image is queued as this
     * contact's avatar.
     */
    public static ChangeAvatarDialog newStandardContactById(long standardContactId) {
        ChangeAvatarDialog dialog = new ChangeAvatarDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DIALOG_TARGET, AvatarTarget.STANDARD_CONTACT.ordinal());
        bundle.putLong(EXTRA_STANDARD_CONTACT_ID, standardContactId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The window is set up before inflating, because requestFeature on a window must come
        // before its content is set.
        configureDialogWindow();

        // Inflated with a null parent, so layout attributes on the root element are not applied.
        View rootView = inflater.inflate(R.layout.change_avatar_dialog2, null);
        bindViews(rootView);
        setClickListeners();

        return rootView;
    }

    /**
     * Runs after onCreateView has bound the views, which loadAvatar needs for deleteButton.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userId = AppPreferences.getLegacyLong(requireContext());

        // The member's own avatar ignores the policy state; contact avatars follow its gallery and
        // camera switches.
        if (target == AvatarTarget.MEMBER) {
            canUseGallery = true;
            canUseCamera = true;
        } else {
            canUseGallery = SecurePolicyStateFactory.getInstance().getPolicyState().isGalleryAllowed();
            canUseCamera = SecurePolicyStateFactory.getInstance().getPolicyState().isCameraAllowed();
        }

        loadAvatar();
    }

    /**
     * Full-screen, transparent and centred like BaseButtonDialog's window, but cancelable;
     * touch-outside cancelling is left at the dialog's default.
     */
    private void configureDialogWindow() {
        WindowManager.LayoutParams layoutParams = requireDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        requireDialog().getWindow().setAttributes(layoutParams);

        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        requireDialog().getWindow().setGravity(Gravity.CENTER);
        requireDialog().setCancelable(true);
    }

    /**
     * Runs before onCreateView, so target and flags are set when the views are configured and
     * listener is known before any click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Listener) {
            this.listener = (Listener) context;
        }

        Bundle arguments = getArguments();
        target = AvatarTarget.MEMBER;
        if (arguments != null) {
            // Example: an argument value of 1 gives STANDARD_CONTACT and the id is read; a value
            // outside 0..1 throws ArrayIndexOutOfBoundsException here.
            target = AvatarTarget.values()[arguments.getInt(EXTRA_DIALOG_TARGET, AvatarTarget.MEMBER.ordinal())];
            if (target.equals(AvatarTarget.STANDARD_CONTACT)) {
                standardContactId = arguments.getLong(EXTRA_STANDARD_CONTACT_ID, -1);
            }
            selectAndUploadToBo = arguments.getBoolean(EXTRA_SELECT_AND_UPLOAD_TO_BO, true);
            showDeleteButton = arguments.getBoolean(EXTRA_SHOW_DELETE_BUTTON, true);
        }
    }

    private void bindViews(View v) {
        preparingImageProgress = v.findViewById(R.id.preparingImageProgress);

        galleryIcon = v.findViewById(R.id.galleryIcon);
        cameraIcon = v.findViewById(R.id.cameraIcon);

        cancelButton = v.findViewById(R.id.cancel);
        deleteButton = v.findViewById(R.id.delete);
    }

    private void setClickListeners() {
        galleryIcon.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Clicks pass true so the permission check runs; the permission callback later re-enters with
     * false.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.galleryIcon) {
            onGalleryRequested(true);
        } else if (viewId == R.id.cameraIcon) {
            onCameraRequested(true);
        } else if (viewId == R.id.cancel) {
            dismiss();
        } else if (viewId == R.id.delete) {
            deleteAvatar();
        }
    }

    /**
     * Checks in order policy, runtime permission, then network before opening the gallery. When
     * the permission is not yet granted it returns, and onRequestPermissionsResult calls it again
     * with false so the request is not repeated.
     */
    public final void onGalleryRequested(boolean requestPermissionsIfNeeded) {
        if (!canUseGallery) {
            showAccessDeniedToast();
            return;
        }

        if (requestPermissionsIfNeeded) {
            boolean readReletedPermissionsGranted = PermissionManager.requestStorageSupportFragment(
                    this, requireContext(), PERMISSION_REQUEST_STORAGE);
            if (!readReletedPermissionsGranted) {
                return;
            }
        }

        AvatarTarget target = AvatarTarget.MEMBER;
        Context appContext = requireContext();
        // Without network only a toast appears; the gallery is not opened.
        if (!NetworkChecker.INSTANCE.isNetworkAvailable(appContext)) {
            Toast.makeText(requireContext(), R.string.noNetworkConnection, Toast.LENGTH_LONG).show();
        } else {
            openGallery();
        }
    }

    /**
     * Same check order as onGalleryRequested; after the network check the app preference chooses
     * openSl2Camera or the system capture intent of openCamera.
     */
    public final void onCameraRequested(boolean requestPermissionsIfNeeded) {
        if (!canUseCamera) {
            showAccessDeniedToast();
            return;
        }

        if (requestPermissionsIfNeeded) {
            boolean readReletedPermissionsGranted = PermissionManager.requestCameraSupportFragment(
                    this, requireContext(), PERMISSION_REQUEST_CAMERA);
            if (!readReletedPermissionsGranted) {
                return;
            }
        }

        Context appContext = requireContext();
        if (!NetworkChecker.INSTANCE.isNetworkAvailable(appContext)) {
            Toast.makeText(requireContext(), R.string.noNetworkConnection, Toast.LENGTH_LONG).show();
        } else {
            if (AppPreferences.isUseCameraXImage(getActivity())) {
                openSl2Camera();
            } else {
                openCamera();
            }
        }
    }

    /**
     * Asks for any image type; the result returns under REQUEST_GALLERY and its Uri is copied by
     * copyRemoteFile.
     */
    public final void openGallery() {
        Intent intent = UriUtil.createGetContentIntent("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Goes straight to copyRemoteFile and drops its boolean result.
     */
    public final void processSelectedUri(Uri uri) {
        copyRemoteFile(uri);
    }

    /**
     * Creates the temp file and records it in pendingFile before launching, since onActivityResult
     * reads it back. The camera gets a FileProvider content Uri with read permission. If the temp
     * file is not available the method returns without launching or a message.
     */
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        CachedFile outputFile = CachedFile.createTempFile();
        pendingFile = outputFile;
        if (outputFile.available && outputFile.getFile() != null) {
            Uri outputFileUri = FileProvider.getUriForFile(
                    requireActivity(),
                    getString(R.string.fileProviderAuthorities),
                    pendingFile.getFile());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Launch failures toast for a revoked permission or missing camera app; any other
            // exception is only logged.
            try {
                startActivityForResult(intent, REQUEST_CAMERA);
            } catch (SecurityException e) {
                Logger3.error(TAG, null, "Camera security Exception=" + e.getMessage());
                Toast.makeText(requireActivity(), R.string.permissionRevoked, Toast.LENGTH_SHORT).show();
            } catch (ActivityNotFoundException e) {
                Logger3.error(TAG, null, "Camera exception. ActivityNotFoundException=" + e.getMessage());
                Toast.makeText(requireActivity(), R.string.takePhotoErrorNoRelatedApp, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Logger3.error(TAG, null, "Camera exception=" + e.getMessage());
            }
        }
    }

    /**
     * Like openCamera, but hands the capture intent a plain file Uri of pendingFile and shows the
     * file's error message when the temp file is unavailable; launch exceptions are not caught
     * here.
     */
    public void openSl2Camera() {
        Logger3.debug(TAG, null, "Getting photo with SL2 camera for Avatar");

        CachedFile outputFile = CachedFile.createTempFile();
        pendingFile = outputFile;
        if (outputFile.available && outputFile.getFile() != null) {
            Intent cameraIntent = IntentFactory.createCaptureIntent(CTAppExtension.getAppContext(),
                    0,
                    Uri.fromFile(pendingFile.getFile()));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            Toast.makeText(getActivity(), pendingFile.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delete visibility is set at once from showDeleteButton, while its enabled state waits for
     * the async lookup: MEMBER asks by userId, STANDARD_CONTACT by userId and standardContactId.
     */
    public final void loadAvatar() {
        deleteButton.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
        switch (target) {
            case MEMBER: {
                ContactDataFacade.getInstance().fetchFlagAsync(this.userId,
                        flag -> onMemberAvatarLoaded(flag));
                break;
            }
            case STANDARD_CONTACT: {
                ContactStore.getInstance().isRelatedAsync(this.userId, this.standardContactId,
                        flag -> onStandardContactAvatarLoaded(flag));
                break;
            }
        }
    }

    /**
     * A null result counts as no avatar. Example: null gives avatarExists false and a disabled
     * delete button.
     */
    public final void onMemberAvatarLoaded(Boolean isLogoExists) {
        avatarExists = isLogoExists != null && isLogoExists;
        deleteButton.setEnabled(avatarExists);
    }

    public final void onStandardContactAvatarLoaded(Boolean isLogoExists) {
        avatarExists = isLogoExists != null && isLogoExists;
        deleteButton.setEnabled(avatarExists);
    }

    /**
     * Returns true only when the background copy started and loading is shown; the file itself
     * arrives later in onListUpdated. Returns false on missing file info, an upload size over the
     * limit, a null copy path or any exception, each but the size check with a file-not-found
     * toast.
     */
    public boolean copyRemoteFile(Uri remoteUri) {
        try {
            UriUtil.RemoteFileInfo info = UriUtil.getRemoteFileInfo(requireActivity(), remoteUri);
            if (info != null) {
                // The size from the source's info is checked before copying, so an oversized pick
                // fails without a copy.
                if (!ConversationNavigator.checkUploadSize(this.userId, requireActivity(), info.getSize(), true)) {
                    return false;
                }

                final String tempPath = FileManager.getInstance()
                        .copyToFile(requireActivity(),
                                remoteUri,
                                info.getFileName(),
                                new ListUpdateCallback() {
                                    @Override
                                    public void onListUpdated(@NonNull List<CachedFile> data) {
                                        // Only the first file of the list is used; an empty list
                                        // is ignored.
                                        final CachedFile file = data.isEmpty() ? null : data.get(0);
                                        if (file != null) {
                                            // If the dialog was dismissed meanwhile, the temporary
                                            // copy is deleted instead of processed.
                                            if (isAdded()) {
                                                setLoading(false);
                                                // true makes handleSelectedFile delete this
                                                // temporary copy once the cache copy exists.
                                                handleSelectedFile(file, true);
                                            } else if (file.isTemporary() && file.exists()) {
                                                Logger3.debug(TAG, null,
                                                        "Delete temporary file. Cancel was called by user before. Result=" + file.delete());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onListLoaded(@NonNull List<CachedFile> files) {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        setLoading(false);
                                        Logger3.warn(TAG, LogCategory.Message,
                                                "Remote File: Preparing file is failed (copying from original to temporary)");
                                        Context appContext = CTAppExtension.getAppContext();
                                        Toast.makeText(appContext,
                                                R.string.fileNotFound, Toast.LENGTH_LONG).show();
                                    }
                                });

                if (tempPath != null) {
                    Logger3.debug(TAG, LogCategory.Message,
                            "Remote File: Path to remote file = " + tempPath);
                    setLoading(true);
                    return true;
                } else {
                    Logger3.warn(TAG, LogCategory.Message,
                            "Remote File: Path to remote file = NULL");
                    Toast.makeText(requireActivity(),
                            R.string.fileNotFound, Toast.LENGTH_LONG).show();
                }
            } else {
                Logger3.warn(TAG, LogCategory.Message, "Remote File: RemoteFileInfo is NULL");
                Toast.makeText(requireActivity(),
                        R.string.fileNotFound, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            setLoading(false);
            Logger3.error(TAG, null, "Remote File: Err:" + e.getMessage());
            Toast.makeText(requireActivity(),
                    R.string.fileNotFound, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Needs network; it queues the delete request for the target, toasts and dismisses without
     * waiting for the request's outcome.
     */
    public final void deleteAvatar() {
        Context context = requireContext();
        if (!NetworkChecker.INSTANCE.isNetworkAvailable(context)) {
            Toast.makeText(requireContext(), R.string.noNetworkConnection, Toast.LENGTH_LONG).show();
            return;
        }

        switch (target) {
            case MEMBER:
                DeleteMemberAvatarRequest request = new DeleteMemberAvatarRequest();
                request.memberId = this.userId;
                AvatarLogoService.getInstance().queueDeleteMemberAvatar(request);
                break;
            case STANDARD_CONTACT:
                DeleteStandardContactAvatarRequest contactRequest = new DeleteStandardContactAvatarRequest(this.userId);
                contactRequest.standardContactId = this.standardContactId;
                AvatarLogoService.getInstance().queueDeleteStandardContactAvatar(contactRequest);
                break;
        }

        Context appContext = requireContext();
        Toast.makeText(appContext, R.string.deletingAvatar, Toast.LENGTH_LONG).show();

        dismiss();
    }

    /**
     * Copies the picked file into the cache location, optionally deletes the source, then checks
     * the cache copy's size. On success it gives the file to listener, queues an upload when
     * selectAndUploadToBo is set and dismisses; a file too big leaves the dialog open. Both
     * callers pass true for deleteOriginalFile.
     */
    public final void handleSelectedFile(final CachedFile file, boolean deleteOriginalFile) {
        if (!file.exists()) {
            Logger3.error(TAG, null, "loadPhoto(): File not found");
            Toast.makeText(requireContext(), "File not found", Toast.LENGTH_SHORT).show();
            return;
        }

        final CachedFile resizedFile = BitmapUtils.copyToCache(file, CachedFile.Location.CACHE);
        // A copy with no Uri or no file stops here, before the source is deleted, so the original
        // survives the failure.
        if (resizedFile.getUri() == null || resizedFile.file == null) {
            Toast.makeText(requireActivity(), R.string.fileUnableToProcess, Toast.LENGTH_SHORT).show();
            return;
        }

        if (deleteOriginalFile) {
            ConfigLogger.log("Original File is removed=", file.delete(), TAG, null);
        }

        // The limit applies to the cache copy, not to the original's size.
        if (ConversationNavigator.checkUploadSize(this.userId, requireActivity(), resizedFile.file.length(), true)) {
            // The member avatar request takes the id freshly read from preferences, not the userId
            // field.
            long logoMemberId = AppPreferences.getLegacyLong(requireActivity());
            if (listener != null) {
                listener.onAvatarFileReady(resizedFile);
            }
            if (selectAndUploadToBo) {
                switch (target) {
                    case MEMBER: {
                        UpdateMemberAvatarRequest request = new UpdateMemberAvatarRequest(resizedFile);
                        request.memberId = logoMemberId;
                        AvatarLogoService.getInstance().queueUpdateMemberAvatar(request);
                    }
                    break;
                    case STANDARD_CONTACT: {
                        UpdateStandardContactAvatarRequest request = new UpdateStandardContactAvatarRequest(
                                this.userId);
                        request.standardContactId = standardContactId;
                        request.temporary = true;
                        request.file = resizedFile.file;
                        request.standard = true;
                        AvatarLogoService.getInstance().queueUpdateStandardContactAvatar(request);
                    }
                    break;
                }
                // onAvatarChanged fires right after queueing, not after the upload completes.
                Listener savedListener = this.listener;
                if (savedListener != null) {
                    savedListener.onAvatarChanged();
                }
            }
            dismiss();
        } else {
            Toast.makeText(requireContext(), "File too big for uploading", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: setLoading(false) with avatarExists false still leaves delete disabled;
     * setLoading(true) disables cancel and delete and makes both icons unclickable.
     */
    public void setLoading(boolean isLoading) {
        preparingImageProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        cameraIcon.setClickable(!isLoading);
        galleryIcon.setClickable(!isLoading);
        cancelButton.setEnabled(!isLoading);
        deleteButton.setEnabled(!isLoading && avatarExists);
    }

    /**
     * Results other than RESULT_OK are only logged; a cancelled camera leaves pendingFile in
     * place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY: {
                    try {
                        // A null data Intent throws here and is only logged.
                        Uri selectedImage = data.getData();
                        copyRemoteFile(selectedImage);
                    } catch (Exception e) {
                        Logger3.errorWithException(TAG, null, "processFileFromStorage: File not found", e);
                    }
                    break;
                }
                case REQUEST_CAMERA: {
                    // pendingFile was set by openCamera or openSl2Camera before launch;
                    // handleSelectedFile deletes it after copying.
                    if (pendingFile != null) {
                        handleSelectedFile(pendingFile, true);
                    } else {
                        Logger3.error(TAG, null, "Camera result without pending file");
                    }
                    break;
                }
            }
        } else {
            Logger3.error(TAG, null, "Result Not OK on getting image");
        }
    }

    /**
     * Clearing listener keeps late callbacks from reaching a detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array is treated as no answer: it is logged and neither flow
        // resumes.
        if (permissions.length == 0) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=",
                    requestCode, TAG, null);
            return;
        }

        boolean isAllPermissionsGranted = true;
        // Stops at the first denied permission.
        for (int i = 0; i < permissions.length && isAllPermissionsGranted; i++) {
            // Grant values other than GRANTED or DENIED leave the flag unchanged.
            switch (grantResults[i]) {
                case PackageManager.PERMISSION_GRANTED: {
                    DebugLogger.logDebug(new StringBuilder("Permission Granted: "), permissions[i], TAG, null);
                }
                break;
                case PackageManager.PERMISSION_DENIED: {
                    WarningLogger.logWarning(new StringBuilder("Permission Denied: "), permissions[i], TAG, null);
                    isAllPermissionsGranted = false;
                }
                break;
            }
        }

        // On a grant the flow re-enters with false so no second request is made; on a denial a
        // warning dialog shows the storage or camera denial text.
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE: {
                if (isAllPermissionsGranted) {
                    onGalleryRequested(false);
                } else {
                    WarningDialogFragment dialogFragment = WarningDialogFragment.createInstance(
                            requireActivity(), R.string.storagePermissionsDeniedToast);
                    DialogUtils.showDialog(requireActivity(), WarningDialogFragment.LOG_TAG, dialogFragment);
                }
            }
            break;
            case PERMISSION_REQUEST_CAMERA: {
                if (isAllPermissionsGranted) {
                    onCameraRequested(false);
                } else {
                    WarningDialogFragment dialogFragment = WarningDialogFragment.createInstance(
                            requireActivity(), R.string.cameraPermissionsDeniedToast);
                    DialogUtils.showDialog(requireActivity(), WarningDialogFragment.LOG_TAG, dialogFragment);
                }
            }
            break;
        }
    }

    /**
     * Uses the application context, so the toast does not depend on this fragment still being
     * attached.
     */
    private void showAccessDeniedToast() {
        Context appContext = CTAppExtension.getAppContext();
        Toast.makeText(appContext, R.string.accessDeniedByAdmin, Toast.LENGTH_LONG).show();
    }

    /**
     * Callbacks for the host context that onAttach adopts as listener.
     */
    public interface Listener {

        /**
         * Called with the cache copy once its size passes, whether or not an upload follows.
         */
        void onAvatarFileReady(@NonNull CachedFile file);

        /**
         * Called only after an upload request has been queued.
         */
        void onAvatarChanged();
    }
}
