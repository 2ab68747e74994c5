/*
 * Shows a grid of the file attachments shared with one related user or in one conversation, and
 * carries out the file action the user picks for an item. onCreate reads the intent extras,
 * queries the files on a background thread and posts them to the grid. It then listens for
 * message-list refresh events, which compare a stored count with the shown count and reload when
 * more files exist. Option picks return as fragment results and lead to preview, playback,
 * sharing, contact import or a file transfer. Each transfer shows a progress overlay that shares
 * an AtomicBoolean cancel flag with the request, and the fileEventListener callbacks close that
 * overlay and then open, save or report the file.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.file;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backend.WarningLogger;
import app.ui.binding.SharedFilesListBinding;
import app.call2.DebugLogger;
import app.chat.model.ContactBean;
import app.contacts.ContactStore;
import app.contacts.FileDao;
import app.contacts.MessageRepository;
import app.brilemex.EventBus;
import app.brilemex.UiEventListener;
import dialog.AttachmentManager;
import app.dialog.FileLoadingDialog;
import dialog.MessageOptionsDialog;
import dialog.ProgressOverlayOptions;
import dialog.ProgressOverlayDialog;
import app.gateway.LogHelper;
import app.gateway.PermissionManager;
import app.log.Logger3;

import transfer.FileTransferListener;
import transfer.FileTransferManager;
import loader.ConversationRecord;
import dialog.AttachmentDialog;

import com.dravenex.secureline.shim.android.system.linkify.SecureLinkifyActionChooser;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTShareDialogActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import storage.ActionItem;
import storage.StorageHelper;

import kotlin.Unit;

import model.ConversationItem;
import model.ContactInfo;

import mime.DialogUtils;
import mime.MimeUtils;

import intents.IntentFactory;

import push.MessageAttachment;

import util.AppPreferences;
import util.DeviceManagement;
import util.NetworkChecker;

import policy.SecurePolicyState;
import policy.SecurePolicyStateFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CTSharedFilesListActivity extends BaseActivity implements
        UiEventListener,
        FileLoadingDialog.FileLoadingListener
{
    /**
     * Keys of the intent extras read by readIntentExtras; a related user id, when present, takes
     * precedence over the conversation id in queryFiles.
     */
    public static final String CONVERSATION_ID_KEY = "CONVERSATION_ID";
    public static final String RELATED_USER_ID_KEY = "RELATED_USER_ID";
    public static final String IS_SECURE_USER_KEY = "IS_SECURE_USER";

    public static final String TAG = "CTSharedFilesListActivity";

    /**
     * Number of columns in the grid built by showFiles.
     */
    public static final int GRID_SPAN_COUNT = 4;
    /**
     * Request code passed with every storage permission request; onRequestPermissionsResult
     * handles only this code itself and hands the rest to super.
     */
    public static final int PERMISSION_REQUEST_CODE = 6001;

    /**
     * Set in onCreate and checked for null by the methods that touch views.
     */
    @Nullable
    public SharedFilesListBinding binding;
    /**
     * Replaced with a new adapter on each non-empty load; its item count is what the refresh
     * checks compare against the stored count.
     */
    public SharedFilesAdapter filesAdapter;
    public SecurePolicyState settings;
    /**
     * The overlay of the running transfer; hideProgressDialog sets it back to null.
     */
    public ProgressOverlayDialog progressDialog;
    /**
     * Filled by readIntentExtras from a primitive extra, with 0 when the extra is absent.
     */
    public @Nullable Long conversationId;
    /**
     * Null means conversation mode; readIntentExtras maps the -1 default (extra absent) to null.
     */
    public @Nullable Long relatedUserId;
    /**
     * Passed to the related-user queries; true when the extra is absent.
     */
    public boolean isSecureUser;
    public long currentUserId;
    /**
     * Set only after onCreate passes the session check and cleared in onDestroy; transfer
     * callbacks that would open files or show toasts return early while it is false.
     */
    public boolean isActive;


    /**
     * The event name must match the case in onUiEvent and the name used in
     * unregisterEventListener, or events are missed or the listener stays registered.
     */
    private void registerEventListener()
    {
        EventBus.getInstance().addUiEventListener(
            "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER", this);
    }

    /**
     * Removes the dismiss listener before dismissing, so closing the overlay from code neither
     * sets the cancel flag nor shows the cancellation toast. Returns true only when a dialog was
     * actually showing; onFileLoadError relies on that to decide whether to report.
     */
    private boolean hideProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
            progressDialog = null;
            return true;
        }
        return false;
    }

    /**
     * Bound to the back button by bindClickListeners.
     */
    private void onCloseClicked(View view)
    {
        finish();
    }

    private void unregisterEventListener()
    {
        EventBus.getInstance().removeUiEventListener(
            "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER", this);
    }

    /**
     * MessageOptionsDialog posts the picked option under this key; the listener is tied to this
     * activity's lifecycle and ends in onMessageOptionSelected.
     */
    private void registerMessageOptionsListener()
    {
        getSupportFragmentManager().setFragmentResultListener(
            "MESSAGE_OPTIONS_REQUEST_KEY", this, this::onMessageOptionSelected);
    }

    private void bindClickListeners()
    {
        if (binding == null) {
            return;
        }
        binding.backButton.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Builds a determinate overlay with a percent label that the user cannot cancel by tapping
     * outside it. While the activity is finishing nothing is shown and progressDialog is left as
     * it was.
     */
    private void showProgressDialog(@Nullable AtomicBoolean cancelFlag)
    {
        if (isFinishing()) {
            return;
        }
        final ProgressOverlayOptions config = ProgressOverlayOptions.builder()
                .setTitleRes(R.string.loadingProgressTitle)
                .setCancelable(false)
                .setIndeterminate(false)
                .setShowPercent(true)
                .build();

        progressDialog = new ProgressOverlayDialog(this, config);
        if (cancelFlag != null) {
            // Dismissing the dialog cancels the running file operation
            progressDialog.setOnDismissListener(x -> {
                // Setting the flag is what stops the transfer that holds the same AtomicBoolean;
                // the toast uses the application context rather than the activity.
                cancelFlag.set(true);
                Toast.makeText(
                        CTAppExtension.getAppContext(),
                        R.string.loadingProgressCanceled,
                        Toast.LENGTH_SHORT
                ).show();
            });
        }
        progressDialog.show();
    }

    /**
     * currentUserId comes from preferences rather than the intent. Example: with no
     * RELATED_USER_ID extra, getLongExtra gives -1, relatedUserId becomes null and queryFiles
     * queries by conversation.
     */
    public final void readIntentExtras()
    {
        currentUserId = AppPreferences.getLegacyLong(this);
        conversationId = getIntent().getLongExtra(CONVERSATION_ID_KEY, 0L);
        relatedUserId = getIntent().getLongExtra(RELATED_USER_ID_KEY, -1L);
        if (relatedUserId == -1L) {
            relatedUserId = null;
        }
        isSecureUser = getIntent().getBooleanExtra(IS_SECURE_USER_KEY, true);
    }

    /**
     * Keeps the database query off the main thread; the result reaches the grid through
     * loadFilesInBackground and showFilesIfAlive.
     */
    public final void loadFiles()
    {
        runInBackground(this::loadFilesInBackground);
    }

    /**
     * Uses the related-user query when relatedUserId is set, otherwise the conversation query,
     * with 0 when conversationId is null.
     */
    @WorkerThread
    @NonNull
    public final List<MessageAttachment> queryFiles()
    {
        if (relatedUserId != null) {
            return FileDao.getInstance().queryByRelatedUser(
                    currentUserId, relatedUserId, isSecureUser
            );
        }
        return FileDao.getInstance().queryByConversation(
                conversationId != null ? conversationId : 0
        );
    }

    /**
     * Each call creates a fresh layout manager and adapter, so a reload replaces the whole grid;
     * tapping an item calls showMessageOptions. When the list is empty, the empty container and an
     * accessibility description are shown, and the current adapter stays attached.
     */
    @MainThread
    public final void showFiles(@NonNull List<MessageAttachment> files)
    {
        if (binding == null) {
            return;
        }
        if (!files.isEmpty()) {
            binding.emptyListContainer.setVisibility(View.GONE);
            GridLayoutManager layoutManager = new GridLayoutManager(this, GRID_SPAN_COUNT);
            binding.sharedFilesList.setLayoutManager(layoutManager);
            filesAdapter = new SharedFilesAdapter(files, this::showMessageOptions);
            binding.sharedFilesList.setAdapter(filesAdapter);
            binding.sharedFilesList.setContentDescription("");
        }
        else {
            binding.emptyListContainer.setVisibility(View.VISIBLE);
            binding.sharedFilesList.setContentDescription(getString(R.string.emptyList));
        }
    }

    /**
     * The background result can arrive after finish() was called, so this check skips the view
     * update in that case.
     */
    public final void showFilesIfAlive(List files)
    {
         if (isFinishing()) {
            return;
        }
        showFiles(files);
    }

    /**
     * Runs on the background thread: queries, pauses 250 ms, then posts the list to the UI thread.
     */
    public final void loadFilesInBackground()
    {
        final List<MessageAttachment> files = queryFiles();
        // Short pause before handing the result to the UI thread
        try {
            // An interrupt only ends the pause early; the list is still posted.
            Thread.sleep(250);
        }
        catch (InterruptedException e) {
        }
        runOnUi(() -> showFilesIfAlive(files));
    }

    /**
     * Callback for countByRelatedUser. Reloads only when the stored count is larger than the shown
     * one: with 5 items shown, a count of 7 reloads, while a count of 5 or 3 does nothing. No
     * reload happens before a non-empty list has created filesAdapter, or when the count is null.
     */
    public final void reloadIfCountMismatch(Integer count)
    {
        if (isFinishing()) {
            return;
        }
        if (filesAdapter != null && count != null) {
            if (filesAdapter.items.size() < count) {
                loadFiles();
            }
        }
    }

    /**
     * Same check as reloadIfCountMismatch, used as the callback for countByConversation.
     */
    public final void reloadIfCountMismatchAgain(Integer count)
    {
        if (isFinishing()) {
            return;
        }
        if (filesAdapter != null && count != null) {
            if (filesAdapter.items.size() < count) {
                loadFiles();
            }
        }
    }

    /**
     * Shared by every transfer started here (performOption, onReplaceSelected,
     * onSaveCopySelected). All callbacks except onProgressUpdate first close the overlay, and do
     * so even when the activity is no longer active.
     */
    public final FileTransferListener fileEventListener = new FileTransferListener() {
        @Override
        public void onFileDownloaded(File file, ConversationRecord fileRequest, final String path)
        {
            hideProgressDialog();
            if (!isActive) {
                return;
            }
            // The mode set on the request decides whether the file is opened, handed to a save
            // intent or sent to the action chooser.
            switch (fileRequest.transferMode) {
                case DOWNLOAD: {
                    // Opens the file only when a mime type is known, and for a video also
                    // refreshes the grid thumbnail by file name; without a mime type it only names
                    // the loaded file in a toast.
                    if (fileRequest.getMimeType() != null && file != null) {
                        openFile(file, fileRequest.getMimeType());
                        if (MimeUtils.isVideo(fileRequest.getMimeType())
                                && filesAdapter != null)
                        {
                            filesAdapter.updateThumbnail(fileRequest.getName());
                        }
                    }
                    else if (file != null) {
                        Toast.makeText(CTSharedFilesListActivity.this,
                                getString(R.string.fileLoadedWithName, file.getName()),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Starts a save intent with the "save to" chooser title; when no activity can take
                // it, the error is logged and the user is told there is no app for the action.
                case SAVE_TO_MOBILE_IRON_APP: {
                    try {
                        startActivity(IntentFactory.createSaveIntent(
                                CTAppExtension.getAppContext(),
                                file,
                                fileRequest.getMimeType(),
                                getString(R.string.saveTo)
                        ));
                    }
                    catch (ActivityNotFoundException e) {
                        Logger3.logError(TAG, null,
                                "Error saving file to MobileIron. No activity found="
                                        + e.getMessage());
                        Toast.makeText(
                                CTAppExtension.getAppContext(),
                                R.string.thereAreNoAppsToPerformThisAction,
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                    break;
                }
                // Sends the file path as a one-item list in EXTRA_STREAM with the "sendFiles:"
                // data URI; NEW_TASK is needed because the start goes through the application
                // context, not an activity.
                case SAVE_TO_BB_CONTAINER: {
                    final ArrayList<String> filePaths = new ArrayList<>();
                    filePaths.add(path);
                    final Intent intent = new Intent(CTSharedFilesListActivity.this,
                            SecureLinkifyActionChooser.class);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_STREAM, filePaths);
                    intent.setData(Uri.parse("sendFiles:"));
                    CTAppExtension.getAppContext().startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }

        // Asks the user what to do with the file through FileLoadingDialog; the choice returns to
        // onOpenExistingSelected, onReplaceSelected or onSaveCopySelected.
        @Override
        @RequiresApi(29)
        public void onFileNeedsChooser(ActionItem fileSource, ConversationRecord fileRequest)
        {
            hideProgressDialog();
            FileLoadingDialog dialog = FileLoadingDialog.newInstance(
                    new FileLoadingDialog.FileLoadingOptions(fileSource, fileRequest),
                    true
            );
            DialogUtils.showDialog(CTSharedFilesListActivity.this, FileLoadingDialog.TAG, dialog);
        }

        // Same dialog as onFileNeedsChooser, built from a File and its path instead of a storage
        // item.
        @Override
        public void onFileSaved(File fileSource, ConversationRecord fileRequest, String path)
        {
            hideProgressDialog();
            FileLoadingDialog dialog = FileLoadingDialog.newInstance(
                    new FileLoadingDialog.FileLoadingOptions(fileSource, fileRequest, path),
                    true
            );
            DialogUtils.showDialog(CTSharedFilesListActivity.this, FileLoadingDialog.TAG, dialog);
        }

        // Progress is forwarded only while an overlay is showing, so updates that arrive after it
        // is closed are dropped.
        @Override
        public void onProgressUpdate(Integer progress)
        {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgressPercent(progress);
            }
        }

        // Reports only when an overlay was open, so an error after the overlay is already gone
        // stays silent. A null or blank message, for example "  ", falls back to the generic
        // loading-error text.
        @Override
        public void onFileLoadError(@Nullable String error)
        {
            if (hideProgressDialog()) {
                if (error == null || error.trim().isEmpty()) {
                    Toast.makeText(
                            CTSharedFilesListActivity.this,
                            R.string.fileLoadingError,
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    Toast.makeText(CTSharedFilesListActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Confirms with the request's file name only when a path was returned.
        @Override
        @RequiresApi(29)
        public void onFileShared(String filePath, ConversationRecord fileRequest)
        {
            hideProgressDialog();
            if (!isActive) {
                return;
            }
            if (filePath != null) {
                Toast.makeText(CTSharedFilesListActivity.this,
                        getString(R.string.fileLoadedWithName, fileRequest.getName()),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }

        // Storage counterpart of the DOWNLOAD case: the item is opened by its URI through
        // openFileById, and video thumbnails are refreshed the same way.
        @Override
        @RequiresApi(29)
        public void onFileLoaded(ActionItem fileSource, ConversationRecord fileRequest)
        {
            hideProgressDialog();
            if (!isActive) {
                return;
            }
            if (fileRequest.getMimeType() != null && fileSource != null) {
                openFileById(fileSource, fileRequest.getMimeType());
                if (MimeUtils.isVideo(fileRequest.getMimeType()) && filesAdapter != null) {
                    filesAdapter.updateThumbnail(fileRequest.getName());
                }
            }
            else if (fileSource != null) {
                Toast.makeText(CTSharedFilesListActivity.this,
                        getString(R.string.fileLoadedWithName, fileSource.getLabel()),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Nothing happens when the bundle lacks either the option or the attachment. The four save and
     * download options all go through handleOptionAction.
     */
    public final void onMessageOptionSelected(String requestKey, Bundle bundle)
    {
        MessageOptionsDialog.MessageOption option =
                MessageOptionsDialog.FACTORY.getOption(bundle);
        if (option != null) {
            MessageAttachment attachment =
                    MessageOptionsDialog.FACTORY.getAttachment(bundle);
            if (attachment != null) {
                switch (option) {
                    case PREVIEW_IMAGE:
                        previewImage(attachment);
                        break;
                    case PLAY_MEDIA:
                        playMedia(attachment);
                        break;
                    case SHARE:
                        shareFile(attachment);
                        break;
                    case DOWNLOAD:
                    case SAVE_TO_BB_CONTAINER:
                    case SAVE_TO_MOBILE_IRON_APP:
                    case SAVE_TO_MI:
                        handleOptionAction(attachment, option);
                        break;
                    case VCF_ADD_TO_CONTACTS:
                        addVcfToContacts(attachment);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * SAVE_TO_MI takes the share flow directly, with no network or database check. For the other
     * options the attachment is read again from the database. Offline is allowed only when the
     * stored copy is already downloaded: offline and downloaded proceeds, while offline and not
     * downloaded (or not found) shows the no-network toast. A second lookup supplies the
     * attachment for performOption, and a miss ends in the loading-error toast.
     */
    public final void handleOptionAction(@NonNull MessageAttachment attachment,
            @NonNull MessageOptionsDialog.MessageOption option)
    {
        if (option.equals(MessageOptionsDialog.MessageOption.SAVE_TO_MI)) {
            final ConversationItem message = new ConversationItem();
            message.setMessageId(attachment.getAttachmentId());
            message.setMetadataList(new ArrayList<>(Arrays.asList(attachment)));
            shareAttachments(currentUserId, message);
            return;
        }
        MessageAttachment latestAttachment =
                FileDao.getInstance().findById(attachment.getAttachmentId());
        if (!NetworkChecker.INSTANCE.isConnected(this) && (latestAttachment == null ||
                !latestAttachment.isDownloaded()))
        {
            Toast.makeText(this, getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        MessageAttachment finalAttachment =
                FileDao.getInstance().findById(attachment.getAttachmentId());
        if (finalAttachment != null) {
            performOption(finalAttachment, option);
        }
        else {
            Toast.makeText(this, getString(R.string.fileLoadingError), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Returns Unit because it is passed to the adapter as the item-click callback.
     */
    @NonNull
    public Unit showMessageOptions(@NonNull MessageAttachment msg)
    {
        final MessageOptionsDialog dialog = MessageOptionsDialog.FACTORY.newInstance(msg);
        DialogUtils.showDialog(this, "MessageOptionsBottomDialog", dialog);
        return Unit.INSTANCE;
    }

    /**
     * The count is computed by the DAO and handed to a callback that reloads only if the count
     * grew; which count is used follows the same related-user or conversation choice as
     * queryFiles.
     */
    @MainThread
    public final void onMessageListRefreshed(@Nullable Object result)
    {
        if (isFinishing()) {
            return;
        }
        if (relatedUserId != null) {
            FileDao.getInstance().countByRelatedUser(
                    currentUserId,
                    relatedUserId,
                    isSecureUser,
                    this::reloadIfCountMismatch
            );
        }
        else {
            FileDao.getInstance().countByConversation(
                    conversationId,
                    this::reloadIfCountMismatchAgain
            );
        }
    }

    /**
     * When the file did not come from a download, only a concrete File is opened; if it is null
     * the choice is ignored.
     */
    @Override
    public void onOpenExistingSelected(FileLoadingDialog.FileLoadingOptions options)
    {
        if (options.fromDownload) {
            // From a download, the file opens only when fileId is set and storage is scoped
            // (Android 10+, where downloads are MediaStore items); otherwise the selection is ignored.
            if (options.fileId == null || !StorageHelper.isScopedStorage()) {
                return;
            }
            openFileById(options.fileId, options.fileSource.getMimeType());
        }
        else {
            if (options.file != null) {
                openFile(options.file, options.fileSource.getMimeType());
            }
        }
    }

    /**
     * Audio goes through the audio-player intent; video is viewed from the cached path with the
     * stored content type. Other types do nothing.
     */
    public void playMedia(@NonNull MessageAttachment attachment)
    {
        if (MimeUtils.isAudio(attachment.getMimeType())) {
            startActivity(IntentFactory.createAudioIntent(this, new ContactInfo(attachment)));
        }
        else if (MimeUtils.isVideo(attachment.getMimeType())) {
            startActivity(IntentFactory.viewFileIntent(this, new java.io.File(attachment.cachedPath), attachment.contentType));
        }
    }

    /**
     * When the tapped row is on screen, the preview starts with a shared-element transition from
     * its thumbnail, and otherwise it starts plainly.
     */
    public final void previewImage(@NonNull MessageAttachment attachment)
    {
        ConversationItem participant = MessageRepository.getInstance()
                .getMessage(attachment.getAttachmentId());
        if (participant.getFirstNameLast() == null) {
            ContactBean summary = ContactStore.getInstance()
                    .getFirstSummaryFor(participant.getSenderParticipantId());
            if (summary == null) {
                summary = ContactStore.getInstance()
                        .getSummaryById(participant.getSenderParticipantId());
            }
            if (summary != null) {
                participant.setFirstNameLast(summary.getDisplayName());
                participant.setLastNameFirst(summary.getAlternativeName());
            }
        }
        Intent intent = IntentFactory.viewFileIntent(this, new File(attachment.getPath()), attachment.getMimeType());
        SharedFilesAdapter.FileViewHolder holder = null;
        if (binding != null) {
            // A position below 0 means the attachment is not in the list;
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, and
            // both cases fall back to the plain start.
            final int position = filesAdapter.positionOf(attachment);
            final RecyclerView.ViewHolder vh =
                    binding.sharedFilesList.findViewHolderForAdapterPosition(position);
            if (position >= 0 && vh instanceof SharedFilesAdapter.FileViewHolder) {
                holder = (SharedFilesAdapter.FileViewHolder) vh;
            }
        }
        if (holder != null) {
            Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(
                    this, holder.binding.iconImageThumb, "thumbnailSharedElement"
            ).toBundle();
            startActivity(intent, bundle);
        }
        else {
            startActivity(intent);
        }
    }

    /**
     * Needs a network connection; the dialog receives the owner id, attachment id and file name to
     * import the contact card.
     */
    public final void addVcfToContacts(@NonNull MessageAttachment attachment)
    {
        if (!NetworkChecker.INSTANCE.isConnected(this)) {
            Toast.makeText(this, getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        final AttachmentManager dialogFragment = AttachmentManager.fromAttachment(
                attachment.getOwnerId(), attachment.getAttachmentId(), attachment.getFileName()
        );
        DialogUtils.showDialog(this, AttachmentManager.TAG, dialogFragment);
    }

    /**
     * Wraps the single attachment in a message whose id is the attachment id, so shareAttachments
     * can treat it like a message with attachments.
     */
    public void shareFile(@NonNull MessageAttachment currentAttachment)
    {
        final ConversationItem message = new ConversationItem();
        message.setMessageId(currentAttachment.getAttachmentId());
        message.setMetadataList(new ArrayList<>(Arrays.asList(currentAttachment)));
        shareAttachments(currentUserId, message);
    }

    /**
     * The event can be delivered off the main thread, so the handler runs on the UI thread with
     * the event's result.
     */
    @Override
    public void onUiEvent(String eventType, Object result)
    {
        switch (eventType) {
            case "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER":
                runOnUi(this::onMessageListRefreshed, result);
                break;
            default:
                break;
        }
    }

    /**
     * The layout is inflated before the session check, so the screen has content even when that
     * check fails. In that case the method returns with isActive still false and no listeners
     * registered. The intent extras must be read before loadFiles, because queryFiles uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = SharedFilesListBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.getRoot());
        configureRecyclerView(binding.sharedFilesList, false);
        if (!isSessionValid()) {
            return;
        }
        isActive = true;
        settings = SecurePolicyStateFactory.getInstance().getPolicyState();
        bindClickListeners();
        readIntentExtras();
        loadFiles();
        registerEventListener();
        registerMessageOptionsListener();
    }

    /**
     * isActive is cleared first so that transfer callbacks arriving later skip their UI work; the
     * overlay is closed without triggering the cancel toast.
     */
    @Override
    public void onDestroy()
    {
        isActive = false;
        unregisterEventListener();
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Files that did not come from a download need storage permission. If the request returns
     * false the replace is dropped, and the permission result does not restart it, so the user has
     * to choose again. A new cancel flag links the overlay to the source before the transfer
     * starts.
     */
    @Override
    public void onReplaceSelected(FileLoadingDialog.FileLoadingOptions options)
    {
        if (!options.fromDownload) {
            if (!PermissionManager.requestStoragePermissions(this, PERMISSION_REQUEST_CODE)) {
                return;
            }
        }
        AtomicBoolean cancelFlag = new AtomicBoolean(false);
        showProgressDialog(cancelFlag);
        options.fileSource.setReplaceExisting(true);
        options.fileSource.setCancelFlag(cancelFlag);
        FileTransferManager.getInstance().startTransfer(this, options.fileSource, fileEventListener);
    }

    /**
     * An empty permissions array (an interrupted request) is only logged. For this activity's own
     * code each result is logged, and a single denial is enough to show the denied toast; for
     * example, with two permissions of which one is denied, result becomes false.
     */
    @Override
    public void onRequestPermissionsResult(
        int resultCode,
        @NonNull String[] permissions,
        @NonNull int[] grantResults)
    {
        boolean result = true;
        if (permissions.length == 0) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=",
                resultCode, TAG, null
            );
            return;
        }
        switch (resultCode) {
            case PERMISSION_REQUEST_CODE:
                for (int i = 0; i < permissions.length; ++i) {
                    switch (grantResults[i]) {
                        case PackageManager.PERMISSION_GRANTED:
                            DebugLogger.logDebug(new StringBuilder("Permission Granted: "),
                                permissions[i], TAG, null);
                            break;
                        case PackageManager.PERMISSION_DENIED:
                            WarningLogger.logWarning(
                                new StringBuilder("Permission Denied: "), permissions[i], TAG, null
                            );
                            result = false;
                            break;
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(resultCode, permissions, grantResults);
                break;
        }
        if (resultCode == PERMISSION_REQUEST_CODE && !result) {
            showMessage(R.string.storagePermissionsDeniedToast);
        }
    }

    /**
     * Applies the same storage-permission gate as onReplaceSelected for files that did not come
     * from a download.
     */
    @Override
    public void onSaveCopySelected(FileLoadingDialog.FileLoadingOptions options)
    {
        if (!options.fromDownload) {
            if (!PermissionManager.requestStoragePermissions(this, PERMISSION_REQUEST_CODE)) {
                return;
            }
        }
        AtomicBoolean cancelFlag = new AtomicBoolean(false);
        showProgressDialog(cancelFlag);
        // Same flow as onReplaceSelected, but the source gets setKeepCopy(true) instead of
        // replace.
        options.fileSource.setKeepCopy(true);
        options.fileSource.setCancelFlag(cancelFlag);
        FileTransferManager.getInstance().startTransfer(this, options.fileSource, fileEventListener);
    }

    /** Opens a file of the app's own storage in the app that views its kind. */
    public void openFile(@NonNull File file, @Nullable String mimeType)
    {
        try {
            startActivity(IntentFactory.viewFileIntent(this, file, mimeType));
        }
        catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toast.makeText(this, R.string.thereAreNoAppsToPerformThisAction, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens a file saved in the shared Downloads (a MediaStore item) in the app that views its kind. */
    public void openFileById(@NonNull ActionItem item, @Nullable String mimeType)
    {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(item.getUri(), mimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.thereAreNoAppsToPerformThisAction, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the message's downloaded attachments to the share screen, which sends them on for the
     * signed-in member (memberId); attachments not downloaded yet can't be shared.
     */
    public void shareAttachments(long memberId, @NonNull ConversationItem message)
    {
        final ArrayList<String> paths = new ArrayList<>();
        if (message.getMetadataList() != null) {
            for (MessageAttachment attachment : message.getMetadataList()) {
                if (attachment.isDownloaded()) {
                    paths.add(attachment.getPath());
                }
            }
        }
        final CTShareDialogActivity.ShareParcel parcel = paths.isEmpty() ? null
                : CTShareDialogActivity.createShareParcel(paths, null);
        if (parcel == null) {
            Toast.makeText(this, R.string.fileLoadingError, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(IntentFactory.createShareIntent(this, parcel, null, false));
    }

    /**
     * Storage permission is skipped for the two container targets, on wrapped devices and on
     * scoped storage. The option is mapped by its enum name to AttachmentDialog.Action through
     * valueOf, so every option routed here needs a constant of the same name there, or valueOf
     * throws IllegalArgumentException.
     */
    public void performOption(MessageAttachment attachment, MessageOptionsDialog.MessageOption option)
    {
        // Storage permission is only needed when saving to local storage
        if (!option.equals(MessageOptionsDialog.MessageOption.SAVE_TO_BB_CONTAINER)
                && !option.equals(MessageOptionsDialog.MessageOption.SAVE_TO_MOBILE_IRON_APP)
                && !DeviceManagement.isWrapped()
                && !StorageHelper.isScopedStorage())
        {
            if (!PermissionManager.requestStoragePermissions(this, PERMISSION_REQUEST_CODE)) {
                return;
            }
        }
        AtomicBoolean cancelFlag = new AtomicBoolean(false);
        ConversationRecord fileRequest = ConversationRecord.builder()
                .setFileIds(attachment.getOwnerId(), attachment.getAttachmentId())
                .setFileName(attachment.getFileName())
                .setAttachmentType(attachment.getAttachmentType())
                .setMimeType(attachment.getMimeType())
                .setCancelFlag(cancelFlag)
                .setAction(AttachmentDialog.Action.valueOf(option.name()))
                .setStartImmediately(true)
                .build();
        // The overlay is created before the transfer starts, so the first progress callbacks
        // already find a showing dialog.
        showProgressDialog(cancelFlag);
        FileTransferManager.getInstance().startTransfer(this, fileRequest, fileEventListener);
    }
}
