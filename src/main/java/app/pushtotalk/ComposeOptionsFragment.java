/*
 * Shows the compose screen's attachment menu, with one button per AttachmentOption. Each button's
 * handler checks the host, an admin policy, a media size limit and an Android permission before it
 * opens an attachment screen or dialog. The conversation id and the secure, urgent and
 * scheduled-messaging flags arrive as arguments, are read in onAttach, and are copied into every
 * attachment fragment opened through createArgumentsBundle. The host is whichever Activity or
 * parent Fragment implements ComposeHostCallbacks: it gates features through canUseHostFeatures
 * and hears of actions through notifyHost. Permission requests that cannot finish at once return
 * through onRequestPermissionsResult, keyed by the 7001 to 7005 request codes, and end in the same
 * show methods as the immediate path.
 */
package app.pushtotalk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import app.backend.WarningLogger;
import app.ui.binding.AttachmentButtonBinding;
import app.ui.binding.FragmentMainAttachedMenuBinding;
import app.call2.DebugLogger;
import app.dialog.BaseFragment;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;
import com.google.android.material.snackbar.Snackbar;

import compose.ComposeHostCallbacks;
import dialog.SendProfileSelectorDialog;
import app.dialog.WarningDialogFragment;
import app.feature.FeatureConfigCache;
import app.gateway.LogHelper;
import app.gateway.PermissionManager;
import itemlist.ItemListDialog;
import mime.DialogUtils;
import dialogs.ScheduledMessageDisclaimerDialog;
import app.phone.ToastUtils;
import policy.SecurePolicyState;
import policy.SecurePolicyStateFactory;
import templates.MessagingTemplateDialog;
import theme.ThemeColors;
import util.AppPreferences;

import java.util.function.Consumer;

/**
 * Implements ComposeActionsListener, whose resetUrgentState override below lets outside code clear
 * the urgent flag and its button colors.
 */
public class ComposeOptionsFragment extends BaseFragment implements ComposeActionsListener {
    public static final String TAG = "z1";
    /**
     * Request codes 7001 to 7005 are distinct so onRequestPermissionsResult and
     * onPermissionGranted can route each result back to the action that asked for it. A new action
     * needs its own code in both switches and in showPermissionDeniedToast.
     */
    public static final int CAMERA_PERMISSION_REQUEST = 7001;
    public static final int GALLERY_PERMISSION_REQUEST = 7002;
    public static final int VIDEO_PERMISSION_REQUEST = 7003;
    public static final int FILE_PERMISSION_REQUEST = 7004;
    public static final int MIC_PERMISSION_REQUEST = 7005;
    /**
     * Argument keys shared by the factories, onAttach and createArgumentsBundle. Attachment
     * fragments opened from here receive their values under these same keys.
     */
    public static final String IS_SECURE_KEY = "IS_SECURE_EXTRA";
    public static final String URGENT_DRAFT_KEY = "HAS_URGENT_DRAFT_ARGUMENT";
    public static final String CONVERSATION_ID_KEY = "CONVERSATION_ID_EXTRA";
    public static final String SCHEDULED_MESSAGING_KEY = "SCHEDULED_MESSAGING_ENABLED_EXTRA";
    /**
     * Policy state captured once, when the fragment object is built. Later changes to the
     * factory's state are not seen by this instance.
     */
    public final SecurePolicyState permissionChecker;
    public boolean isSecure;
    public boolean isScheduledMessagingEnabled;
    /**
     * The one size-limit message that showSnackbar currently owns. It is dismissed and cleared in
     * onDestroyView so it never outlives the layout it was made on.
     */
    @Nullable
    public Snackbar snackbar;
    /**
     * Flipped by toggleUrgentDraft, cleared by resetUrgentState, and copied into child fragments'
     * arguments. It also decides the urgent button's color.
     */
    public boolean isUrgentDraft = false;
    public long conversationId;
    /**
     * Non-null only between onCreateView and onDestroyView, and every method that touches views
     * returns early when it is null.
     */
    @Nullable
    public FragmentMainAttachedMenuBinding binding;

    public ComposeOptionsFragment() {
        // The policy holder is read in the constructor rather than in onAttach, so the final field
        // is also set when the system re-creates the fragment through the no-argument constructor.
        this.permissionChecker = SecurePolicyStateFactory.getInstance().getPolicyState();
    }

    /**
     * Turns off multi-select on the given host. disableAudioMode, disableVideoMode and
     * disableFileMode make the same single call.
     */
    public static void disableMultiSelect(ComposeHostCallbacks callbacks) {
        callbacks.setMultiSelectEnabled(false);
    }

    public static void ignoreClick(View ignored) {
    }

    /**
     * isShown is checked before dismissing, so a snackbar that is already hidden is left alone.
     * The reference is dropped either way, so showSnackbar builds a fresh one next time.
     */
    private void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        snackbar = null;
    }

    /**
     * Factory for a secure conversation with id 0 and scheduled messaging off. The urgent key is
     * omitted, so onAttach falls back to false.
     */
    public static ComposeOptionsFragment newDefaultInstance() {
        ComposeOptionsFragment fragment = new ComposeOptionsFragment();
        Bundle args = new Bundle();
        args.putLong(CONVERSATION_ID_KEY, 0L);
        args.putBoolean(IS_SECURE_KEY, true);
        args.putBoolean(SCHEDULED_MESSAGING_KEY, false);
        fragment.setArguments(args);
        return fragment;
    }

    public static void disableAudioMode(ComposeHostCallbacks callbacks) {
        callbacks.setMultiSelectEnabled(false);
    }

    /**
     * Normal factory. The values go into arguments rather than fields so they survive the system
     * re-creating the fragment, and onAttach copies them back.
     */
    public static ComposeOptionsFragment newInstance(long conversationId,
                                                     boolean isSecure,
                                                     boolean isScheduledMessagingEnabled,
                                                     boolean hasUrgentDraft) {
        ComposeOptionsFragment fragment = new ComposeOptionsFragment();
        Bundle args = new Bundle();
        args.putLong(CONVERSATION_ID_KEY, conversationId);
        args.putBoolean(IS_SECURE_KEY, isSecure);
        args.putBoolean(SCHEDULED_MESSAGING_KEY, isScheduledMessagingEnabled);
        args.putBoolean(URGENT_DRAFT_KEY, hasUrgentDraft);
        fragment.setArguments(args);
        return fragment;
    }

    public static void disableVideoMode(ComposeHostCallbacks callbacks) {
        callbacks.setMultiSelectEnabled(false);
    }

    public static void disableFileMode(ComposeHostCallbacks callbacks) {
        callbacks.setMultiSelectEnabled(false);
    }

    /**
     * Static bridge used as the Urgent button's listener; it only delegates to toggleUrgentDraft
     * on the given fragment.
     */
    public static void onUrgentToggleClicked(ComposeOptionsFragment fragment, View v) {
        fragment.toggleUrgentDraft();
    }

    public static void onPlaceholderClick(View v) {
    }

    /**
     * The order matters: host gate, then size policy, then microphone permission. Example: a limit
     * of 40000 is below 50 * 1024 = 51200, so the snackbar shows 40000 / 1024 = 39 (integer
     * division) and no permission is asked.
     */
    public final void onPushToTalkClick(View v) {
        if (!canUseHostFeatures()) return;

        FeatureConfigCache configCache = FeatureConfigCache.getInstance();
        long maxFileSize = configCache.getMaxMediaFileSize(getTimestamp());
        if (maxFileSize < 50 * 1024L) {
            String errorMessage = getString(R.string.fileSizePolicyTooLowForPushToTalk, (maxFileSize / 1024) + "");
            showSnackbar(errorMessage);
            return;
        }

        // A true return opens the recorder now. Otherwise the recorder opens only if
        // onRequestPermissionsResult later receives MIC_PERMISSION_REQUEST with no entry denied.
        if (PermissionManager.requestAudioSupportFragment(this, getContext(), MIC_PERMISSION_REQUEST)) {
            showAudioRecorder();
        }
    }

    public final void onQuickResponseClick(View v) {
        if (!canUseHostFeatures()) return;
        showQuickResponseDialog();
    }

    /**
     * Walks AttachmentOption.values() in declaration order and binds each option to its button in
     * the layout binding. An option with no case below keeps a null item and action, so no button
     * gets an icon, label, description or listener for it.
     */
    public final void setupAttachmentButtons() {
        if (binding == null) {
            return;
        }
        for (AttachmentOption option : AttachmentOption.values()) {
            AttachmentButtonBinding item = null;
            View.OnClickListener action = null;

            switch (option) {
                case TakePhoto:
                    item = binding.takePhotoButton;
                    action = this::onTakePhotoClick;
                    break;
                case ImageGallery:
                    item = binding.galleryButton;
                    action = this::onImageGalleryClick;
                    break;
                case TakeVideo:
                    item = binding.takeVideoButton;
                    action = this::onTakeVideoClick;
                    break;
                case SendFile:
                    item = binding.sendFileButton;
                    action = this::onSendFileClick;
                    break;
                case QuickResponse:
                    item = binding.quickResponseButton;
                    action = this::onQuickResponseClick;
                    break;
                case Urgent:
                    item = binding.urgentButton;
                    action = v -> onUrgentToggleClicked(this, v);
                    break;
                case PushToTalk:
                    item = binding.pushToTalkButton;
                    action = this::onPushToTalkClick;
                    break;
                case MessagingTemplate:
                    item = binding.buttonMessagingTemplate;
                    action = this::onMessagingTemplateClick;
                    break;
                case ShareProfile:
                    item = binding.shareContactButton;
                    action = this::onShareProfileClick;
                    break;
                case ScheduleMessage:
                    item = binding.scheduleMessageButton;
                    action = this::onScheduleMessageClick;
                    // When scheduling is off, the button is greyed with the theme's secondary text
                    // color, or mainGrayColor if the attribute is unresolved. It still gets its
                    // listener, so a tap reaches onScheduleMessageClick and shows the
                    // disabled-by-organization toast.
                    if (!isScheduledMessagingEnabled) {
                        int color = ThemeColors.resolveColor(
                                requireActivity(),
                                android.R.attr.textColorSecondary,
                                requireActivity().getColor(R.color.mainGrayColor)
                        );
                        binding.scheduleMessageButton.icon.setColorFilter(color);
                        binding.scheduleMessageButton.label.setTextColor(color);
                    }
                    break;
            }

            // Icon, label and content description all come from the enum entry, so the spoken
            // description always matches the visible label. The click listener is attached last.
            if (item != null && action != null) {
                item.icon.setImageResource(option.iconResId);
                item.label.setText(option.labelResId);
                item.root.setContentDescription(getString(option.labelResId));
                ToastUtils.setupAccessibility(item.root);

                item.root.setOnClickListener(action);
            }
        }
    }

    public final void onScheduleMessageClick(View ignored) {
        if (isScheduledMessagingEnabled) {
            // When the preference reports false, the disclaimer dialog comes first. The host is
            // told only after onScheduledDisclaimerResult sees a confirmation.
            if (!AppPreferences.isScheduledMsgDisclaimerShown(requireContext())) {
                DialogUtils.showChildDialog(this, "ScheduledMessageDisclaimerBottomDialog", new ScheduledMessageDisclaimerDialog());
            } else {
                notifyHost(ComposeHostCallbacks::handleScheduledMessageClick);
            }
        } else {
            // Reached whenever the arguments turned scheduling off, whatever the disclaimer
            // preference says.
            ToastUtils.showToast(
                    requireContext(),
                    R.string.thisFeatureIsDisabledByOrgSettings,
                    Toast.LENGTH_LONG
            );
        }
    }

    /**
     * Fragment result callback for SendProfileSelectorDialog, registered in onViewCreated. Results
     * with another key or no selected option are ignored, and each known option goes to a
     * different host callback.
     */
    public final void onSelectedOptionResult(String requestKey, Bundle bundle) {
        if (!requestKey.equals("SELECTED_OPTION_REQUEST_KEY"))
            return;
        SendProfileSelectorDialog.Option option = SendProfileSelectorDialog.Companion.getSelectedOption(bundle);
        if (option == null)
            return;
        switch (option) {
            case MY_PROFILE:
                notifyHost(ComposeHostCallbacks::handleSendMyProfile);
                break;
            case CONTACT_PROFILE:
                notifyHost(ComposeHostCallbacks::handleSendContactProfile);
                break;
        }
    }

    /**
     * The selector is shown as a child dialog of this fragment, which is also where onViewCreated
     * registered the result listeners, so the selection comes back to onSelectedOptionResult.
     */
    public final void onShareProfileClick(View ignored) {
        if (!canUseHostFeatures())
            return;

        DialogUtils.showChildDialog(this, "SendProfileAsMessageSelectorBottomDialog", new SendProfileSelectorDialog());
    }

    /**
     * Registered only for the disclaimer's request key, so the key is not checked again here. A
     * result that is not accepted leaves the host untold.
     */
    public final void onScheduledDisclaimerResult(String requestKey, Bundle bundle) {
        if (ScheduledMessageDisclaimerDialog.Companion.isAccepted(bundle)) {
            notifyHost(ComposeHostCallbacks::handleScheduledMessageClick);
        }
    }

    /**
     * Sending a file needs the host gate and both the isLocationAllowed and isBackupEnabled policy
     * flags. If either policy check fails, the admin toast shows before any permission is asked.
     */
    public final void onSendFileClick(View v) {
        if (!canUseHostFeatures()) return;

        if (!this.permissionChecker.isLocationAllowed() || !this.permissionChecker.isBackupEnabled()) {
            showAccessDeniedToast();
            return;
        }

        // Passes FILE_PERMISSION_REQUEST so a delayed grant goes to showFileFragment rather than
        // the gallery, which uses the same storage request method.
        if (PermissionManager.requestStorageSupportFragment(this, getContext(), FILE_PERMISSION_REQUEST)) {
            showFileFragment();
        }
    }

    public final void onTakePhotoClick(View v) {
        if (!canUseHostFeatures()) return;

        // Photo capture is gated on the isBluetoothAllowed policy flag, as the code stands.
        if (!this.permissionChecker.isBluetoothAllowed()) {
            showAccessDeniedToast();
            return;
        }

        if (PermissionManager.requestCameraSupportFragment(this, getContext(), CAMERA_PERMISSION_REQUEST)) {
            showTakePhotoFragment();
        }
    }

    /**
     * Same order as push-to-talk but with a higher floor. A limit of 80000 is below 100 * 1024 =
     * 102400, so the snackbar reports 80000 / 1024 = 78; a limit of 102400 or more moves on to the
     * camera permission.
     */
    public final void onTakeVideoClick(View v) {
        if (!canUseHostFeatures()) return;

        if (!this.permissionChecker.isNfcAllowed()) {
            showAccessDeniedToast();
            return;
        }

        FeatureConfigCache configCache = FeatureConfigCache.getInstance();
        long maxFileSize = configCache.getMaxMediaFileSize(getTimestamp());

        if (maxFileSize < 100 * 1024L) {
            String errorMessage = getString(R.string.fileSizePolicyTooLowForVideo, (maxFileSize / 1024) + "");
            showSnackbar(errorMessage);
            return;
        }

        // Uses the same camera permission method as photo but passes VIDEO_PERMISSION_REQUEST, so
        // a delayed grant opens the video screen instead of the photo one.
        if (PermissionManager.requestCameraSupportFragment(this, getContext(), VIDEO_PERMISSION_REQUEST)) {
            showTakeVideoFragment();
        }
    }

    public final void onUrgentClick(View v) {
        toggleUrgentDraft();
    }

    /**
     * Pushes the current flag to one host, and serves as the notifyHost action after each toggle.
     */
    public final void notifyUrgentState(ComposeHostCallbacks callbacks) {
        callbacks.setUrgent(isUrgentDraft);
    }

    public final void onMessagingTemplateClick(View ignored) {
        if (!canUseHostFeatures()) return;

        // Same steps as showMessagingTemplateDialog, behind the host gate: a long read from
        // AppPreferences is handed to the template dialog.
        final long legacySessionId = AppPreferences.getLegacyLong(getActivity());
        MessagingTemplateDialog dialogBinding = MessagingTemplateDialog.newInstance(legacySessionId);
        DialogUtils.showDialog(getActivity(), MessagingTemplateDialog.TAG, dialogBinding);
    }

    public final void onImageGalleryClick(View ignored) {
        if (!canUseHostFeatures()) return;

        if (!this.permissionChecker.isLocationAllowed() || !this.permissionChecker.isBackupEnabled()) {
            showAccessDeniedToast();
            return;
        }

        if (PermissionManager.requestStorageSupportFragment(this, getContext(), GALLERY_PERMISSION_REQUEST)) {
            showImageGalleryFragment();
        }
    }

    public final void onIgnoredClick(View v) {
    }

    public final void showTemplateFragment() {
        TemplateFragment fragment = TemplateFragment.newInstance();
        showFragment(fragment, TemplateFragment.TAG);
    }

    /**
     * Each of the photo, gallery, video and recorder show methods replaces the container first and
     * then tells the host which action started.
     */
    public final void showImageGalleryFragment() {
        ImageGalleryFragment fragment = ImageGalleryFragment.newInstance();
        showFragment(fragment, ImageGalleryFragment.TAG);
        notifyHost(ComposeHostCallbacks::handleImageGallery);
    }

    public final void showTakePhotoFragment() {
        TakePhotoFragment photoFragment = TakePhotoFragment.newInstance();
        showFragment(photoFragment, TakePhotoFragment.TAG);
        notifyHost(ComposeHostCallbacks::handleTakePhoto);
    }

    public final void showTakeVideoFragment() {
        TakeVideoFragment videoFragment = TakeVideoFragment.newInstance();
        showFragment(videoFragment, TakeVideoFragment.TAG);
        notifyHost(ComposeHostCallbacks::handleTakeVideo);
    }

    public final void showMessagingTemplateDialog() {
        long timestampId = AppPreferences.getLegacyLong(getActivity());
        MessagingTemplateDialog dialogBinding = MessagingTemplateDialog.newInstance(timestampId);
        DialogUtils.showDialog(getActivity(), MessagingTemplateDialog.TAG, dialogBinding);
    }

    public final void showAudioRecorder() {
        PushToTalkFragment recorderFragment = PushToTalkFragment.newInstance();
        showFragment(recorderFragment, PushToTalkFragment.TAG);
        notifyHost(ComposeHostCallbacks::handlePushToTalk);
    }

    public final void showQuickResponseDialog() {
        long timestampId = AppPreferences.getLegacyLong(getActivity());
        ItemListDialog binding = ItemListDialog.Companion.newInstance(
                timestampId,
                ItemListDialog.Mode.QUICK_RESPONSE
        );
        DialogUtils.showDialog(getActivity(), "QuickResponseDialog", binding);
    }

    public final void showLocationFragment() {
        LocationFragment locationFragment = LocationFragment.newInstance();
        showFragment(locationFragment, LocationFragment.TAG);
    }

    public final void showFileFragment() {
        FileFragment fragment = FileFragment.newInstance();
        showFragment(fragment, FileFragment.TAG);
    }

    /**
     * Both the activity and the parent fragment are offered the callback, so if both implement
     * ComposeHostCallbacks the action runs twice. If neither does, the action is dropped without
     * notice.
     */
    public void notifyHost(@NonNull Consumer<ComposeHostCallbacks> notifyAction) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ComposeHostCallbacks) {
            notifyAction.accept((ComposeHostCallbacks) activity);
        }
        Fragment fragment = getParentFragment();
        if (fragment instanceof ComposeHostCallbacks) {
            notifyAction.accept((ComposeHostCallbacks) fragment);
        }
    }

    /**
     * Gives the new screen a fresh copy of this fragment's current state, so a toggled urgent flag
     * carries over. It uses the parent fragment manager, so the R.id.container replaced is the one
     * in the parent's hierarchy, and commit throws if the host's state has already been saved.
     */
    public final void showFragment(@NonNull AttachmentFragment fragment, @NonNull String tag) {
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle arguments = createArgumentsBundle();
        fragment.setArguments(arguments);
        transaction.replace(R.id.container, fragment, tag);
        transaction.commit();
    }

    /**
     * The activity wins when both implement ComposeHostCallbacks, and its answer is returned
     * without asking the parent fragment. With no host at all, features are allowed.
     */
    public boolean canUseHostFeatures() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ComposeHostCallbacks) {
            return ((ComposeHostCallbacks) activity).canUseFeatures();
        }

        Fragment fragment = getParentFragment();
        if (fragment instanceof ComposeHostCallbacks) {
            return ((ComposeHostCallbacks) fragment).canUseFeatures();
        }

        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Arguments are read here, before onCreateView, so setupAttachmentButtons and
        // updateUrgentColors see the real flags. Missing keys fall back to id 0, secure, not
        // urgent and scheduling off.
        Bundle arguments = getArguments();
        if (arguments != null) {
            conversationId = arguments.getLong(CONVERSATION_ID_KEY, 0);
            isSecure = arguments.getBoolean(IS_SECURE_KEY, true);
            isUrgentDraft = arguments.getBoolean(URGENT_DRAFT_KEY, false);
            isScheduledMessagingEnabled = arguments.getBoolean(SCHEDULED_MESSAGING_KEY, false);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework attaches the returned root view
        // itself.
        binding = FragmentMainAttachedMenuBinding.inflate(inflater, container, false);

        setupAttachmentButtons();
        // This call must come after inflation, since updateUrgentColors returns early while
        // binding is null.
        updateUrgentColors();

        return binding.rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The snackbar was made on rootLayout, so it is dismissed before the binding that holds
        // that layout is dropped.
        dismissSnackbar();
        binding = null;
    }

    public final void showAccessDeniedToast() {
        // Takes its context from CTAppExtension instead of requireContext, so it does not throw
        // when the fragment has no context.
        Context context = CTAppExtension.getAppContext();

        Toast.makeText(
                context,
                R.string.accessDeniedByAdmin,
                Toast.LENGTH_LONG
        ).show();
    }

    /**
     * Keeps at most one indefinite snackbar. With none visible, it builds and shows a new one
     * whose OK action has an empty handler; when one is visible, only its text is replaced, so
     * repeated size errors update the message in place instead of stacking.
     */
    public final void showSnackbar(@NonNull String message) {
        ConstraintLayout layout = binding != null ? binding.rootLayout : null;
        if (layout == null) return;

        if (snackbar == null || !snackbar.isShown()) {
            snackbar = Snackbar
                    .make(layout, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, view -> { });
            snackbar.show();
        }

        if (snackbar.isShown()) {
            snackbar.setText(message);
        }
    }

    public final void toggleUrgentDraft() {
        // Flip first, then recolor, then notify, so the host receives the new value.
        isUrgentDraft = !isUrgentDraft;
        updateUrgentColors();
        notifyHost(callbacks -> this.notifyUrgentState(callbacks));
    }

    /**
     * Urgent uses the theme's colorError and the normal state uses colorOnBackground, with
     * mainGrayColor as the fallback for either attribute. The result is a color value rather than
     * a resource id, and it is applied to both the icon and the label.
     */
    public final void updateUrgentColors() {
        if (binding == null) return;
        int colorId;
        if (isUrgentDraft) {
            colorId = ThemeColors.resolveColor(
                    requireContext(),
                    R.attr.colorError,
                    requireContext().getColor(R.color.mainGrayColor));
        } else {
            colorId = ThemeColors.resolveColor(
                    requireContext(),
                    R.attr.colorOnBackground,
                    requireContext().getColor(R.color.mainGrayColor)
            );
        }

        binding.urgentButton.icon.setColorFilter(colorId);
        binding.urgentButton.label.setTextColor(colorId);
    }

    @Override
    public void resetUrgentState() {
        // Clears the flag and recolors without notifying the host, unlike toggleUrgentDraft.
        isUrgentDraft = false;
        updateUrgentColors();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
        );

        // An empty permissions array is logged with its request code and otherwise ignored.
        int length = permissions.length;

        if (length == 0) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=", requestCode, TAG, null);
            return;
        }

        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST:
            case GALLERY_PERMISSION_REQUEST:
            case VIDEO_PERMISSION_REQUEST:
            case FILE_PERMISSION_REQUEST:
            case MIC_PERMISSION_REQUEST:
                // The first denied entry shows the matching warning and returns, so
                // onPermissionGranted runs only when no entry was denied. Example: if the first
                // entry is granted and the second denied, the grant and the denial are both
                // logged, the warning shows, and nothing opens.
                for (int i = 0; i < length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        DebugLogger.logDebug(new StringBuilder("Permission Granted: "), permissions[i], TAG, null);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        WarningLogger.logWarning(new StringBuilder("Permission Denied: "), permissions[i], TAG, null);
                        showPermissionDeniedToast(requestCode);
                        return;
                    }
                }
                onPermissionGranted(requestCode);
                break;
            default:
                // No-op
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both listeners are registered on the child fragment manager with this fragment as
        // lifecycle owner. The request keys must equal the ones the dialogs set, or their results
        // never arrive.
        getChildFragmentManager().setFragmentResultListener(
                "SELECTED_OPTION_REQUEST_KEY",
                this,
                this::onSelectedOptionResult
        );

        getChildFragmentManager().setFragmentResultListener(
                "ScheduledMessageDisclaimerBottomDialog_REQUEST_KEY",
                this,
                this::onScheduledDisclaimerResult
        );
    }

    /**
     * Shows a WarningDialogFragment rather than a toast, with the text chosen by request code.
     * Camera and video use the camera text, which is also the default for any other code; gallery
     * and file use the storage text, and the microphone uses the mic text.
     */
    public final void showPermissionDeniedToast(int requestCode) {
        int stringResId = R.string.cameraPermissionsDeniedToast;

        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST:
            case VIDEO_PERMISSION_REQUEST:
                break;
            case GALLERY_PERMISSION_REQUEST:
            case FILE_PERMISSION_REQUEST:
                stringResId = R.string.storagePermissionsDeniedToast;
                break;
            case MIC_PERMISSION_REQUEST:
                stringResId = R.string.micPermissionsDeniedToast;
                break;
        }

        WarningDialogFragment dialog = WarningDialogFragment.createInstance(
                getActivity(),
                stringResId
        );

        DialogUtils.showDialog(
                getActivity(),
                WarningDialogFragment.LOG_TAG,
                dialog
        );
    }

    /**
     * Mirrors the immediate paths in the click handlers for a delayed grant. Policy and size
     * checks are not repeated because each handler ran them before asking for the permission, and
     * unknown codes do nothing.
     */
    public final void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST:
                showTakePhotoFragment();
                break;
            case GALLERY_PERMISSION_REQUEST:
                showImageGalleryFragment();
                break;
            case VIDEO_PERMISSION_REQUEST:
                showTakeVideoFragment();
                break;
            case FILE_PERMISSION_REQUEST:
                showFileFragment();
                break;
            case MIC_PERMISSION_REQUEST:
                showAudioRecorder();
                break;
        }
    }

    /**
     * A snapshot of the four argument values, built fresh on each call so that no two children
     * share one Bundle.
     */
    @NonNull
    public final Bundle createArgumentsBundle() {
        Bundle args = new Bundle();

        args.putBoolean(URGENT_DRAFT_KEY, isUrgentDraft);
        args.putBoolean(IS_SECURE_KEY, isSecure);
        args.putBoolean(SCHEDULED_MESSAGING_KEY, isScheduledMessagingEnabled);
        args.putLong(CONVERSATION_ID_KEY, conversationId);

        return args;
    }

    /**
     * Each entry pairs a drawable with a label, and declaration order fixes the order in which
     * setupAttachmentButtons binds them.
     */
    public enum AttachmentOption {
        TakePhoto(R.drawable.ic_camera_alt_grey_24dp, R.string.textTakePhoto),
        ImageGallery(R.drawable.ic_panorama_grey_24dp, R.string.textGallery),
        TakeVideo(R.drawable.ct_video_call_disabled, R.string.textTakeVideo),
        SendFile(R.drawable.ct_chat_icon_attachment, R.string.textSendFile),
        QuickResponse(R.drawable.quick_response, R.string.textQuickResponse),
        Urgent(R.drawable.ic_baseline_error_24, R.string.textUrgent),
        PushToTalk(R.drawable.ic_baseline_mic_white_24, R.string.textPushToTalk),
        Location(R.drawable.ic_baseline_location_on_24, R.string.textLocation),
        MessagingTemplate(R.drawable.outline_try_24, R.string.messagingTemplates),
        ShareProfile(R.drawable.ic_baseline_person_24, R.string.shareContacts),
        ScheduleMessage(R.drawable.schedule_send_fill_24px, R.string.scheduleMessage);

        @DrawableRes
        public int iconResId;
        @StringRes
        public int labelResId;

        AttachmentOption(@DrawableRes int iconResId, @StringRes int labelResId) {
            this.iconResId = iconResId;
            this.labelResId = labelResId;
        }

        /**
         * Returns a new array holding every entry in declaration order, the same content as
         * values().
         */
        public static AttachmentOption[] allOptions() {
            return new AttachmentOption[] {
                    TakePhoto,
                    ImageGallery,
                    TakeVideo,
                    SendFile,
                    QuickResponse,
                    Urgent,
                    PushToTalk,
                    Location,
                    MessagingTemplate,
                    ShareProfile,
                    ScheduleMessage
            };
        }
    }
}
