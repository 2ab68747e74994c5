/*
 * Lets the user pick an existing conversation to receive the items of a ShareParcel from the
 * launching intent, or start a new share flow from a floating action button menu. onCreate reads
 * the extras and binds the views. It then either shares straight to a given conversation id or
 * loads the conversation list asynchronously. A tapped conversation must pass several checks, then
 * a confirm dialog returns its answer through a fragment result keyed by
 * SHARE_MESSAGE_CONFIRMATION_REQUEST_KEY, with the conversation id in the dialog's extras. On
 * confirmation each item is inserted as a local message, queued with the file or message service,
 * and the conversation opens. The fabMenuOpen and searchActive flags decide what a back press
 * does.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.messages.ConversationAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.AttachmentMessage;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureEditText;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import app.feature.FeatureConfigCache;
import kotlin.Unit;
import app.dialog.CancelShareDialog;
import app.dialog.ConfirmDialog;
import executor.BackgroundExecutor;
import mime.DialogUtils;
import intents.IntentFactory;
import java.io.File;
import java.util.ArrayList;
import app.log.Logger3;
import app.media.bridge.FileManager;
import app.chat.model.ConversationBean;
import app.chat.model.Message2;
import app.chat.model.MessageType;
import app.contacts.ConversationGateway;
import app.contacts.MessageRepository;
import app.request.SendMessageRequest;
import app.tasks.FileService;
import app.tasks.MessageManager;
import util.AppPreferences;
import util.FeatureFlags2;
import theme.ThemeColors;
import conversation.ConversationStatus;
import conversation.ConversationType;
import app.phone.ToastUtils;

/**
 * Acts as the adapter's conversation listener, the cancel-share dialog's listener and the click
 * listener for the search buttons. Most of the adapter callbacks are intentionally empty.
 */
public class CTShareActivity extends BaseActivity
        implements ConversationAdapter.ConversationListener,
        CancelShareDialog.CancelShareListener,
        View.OnClickListener {

    /**
     * Intent extra keys read by readShareExtras; a launcher must use these exact strings.
     */
    public static final String SHARE_PARCEL_EXTRA = "SHARE_PARCEL_EXTRA";
    public static final String IS_NEW_CONVERSATION_EXTRA = "IS_NEW_CONVERSATION_EXTRA";
    public static final String DIRECT_SHARE_CONVERSATION_ID = "DIRECT_SHARE_CONVERSATION_ID";
    /**
     * Key under which confirmShare stores the chosen conversation id in the dialog extras and
     * under which getConversationIdFromBundle reads it back.
     */
    private static final String CONV_ID = "CONV_ID";
    /**
     * Used both when building the confirm dialog and when registering the result listener, so the
     * two must stay identical or confirmations are never received.
     */
    private static final String SHARE_MESSAGE_CONFIRMATION_REQUEST_KEY = "SHARE_MESSAGE_CONFIRMATION_REQUEST_KEY";
    public final String logTag = "CTShareActivity";
    public CTShareDialogActivity.ShareParcel shareParcel;
    public FloatingActionButton fab;
    public ExtendedFloatingActionButton fabSub1;
    public ExtendedFloatingActionButton fabSub2;
    public ExtendedFloatingActionButton fabSub3;
    public ExtendedFloatingActionButton fabSub4;
    /**
     * Decides whether fabSub4 is shown and animated with the other sub-buttons. onCreate sets it
     * from the feature config before the first setFabMenuOpen call, so the initial menu state
     * already respects it.
     */
    public boolean extraFabEnabled = false;
    public long accountId;
    public boolean isNewConversation;
    public long directShareConversationId;
    public RecyclerView conversationsList;
    public ConversationAdapter conversationAdapter;
    public View initializeProgressBar;
    public SwipeRefreshLayout refreshLayout;
    public View rootContainer;
    public View shareHeader;
    public View searchHeader;
    public View searchButton;
    public SecureEditText searchEditText;
    public View closeSearchButton;
    /**
     * Together with searchActive, this flag is what handleBackPress checks before offering to
     * cancel the share.
     */
    public boolean fabMenuOpen;
    public boolean searchActive;
    /**
     * Kept in a field so that onDestroy can remove the same instance it added in attachListeners.
     */
    public final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Routes each edit through the static helper, and from there into filterConversations.
            onSearchTextChanged(CTShareActivity.this, String.valueOf(s));
        }
    };

    /**
     * The defaults mark absent extras: isNewConversation is false and directShareConversationId is
     * -1, which onCreate treats as having no direct target.
     */
    private void readShareExtras(Intent intent) {
        shareParcel = (CTShareDialogActivity.ShareParcel) intent.getSerializableExtra(SHARE_PARCEL_EXTRA);
        isNewConversation = intent.getBooleanExtra(IS_NEW_CONVERSATION_EXTRA, false);
        directShareConversationId = intent.getLongExtra(DIRECT_SHARE_CONVERSATION_ID, -1);
    }

    public final void showShareDescription() {
        // Passing false for isSendMode hides the description's share button on this screen.
        bindShareDescription(this, findViewById(R.id.shareDescriptionContainer), shareParcel, false);
    }

    // Closes the FAB menu or the search first; otherwise asks whether to cancel sharing.
    private Unit handleBackPress() {
        // The checks run in this order. With the menu open and search active at once, one back
        // press only closes the menu, a second leaves search, and a third opens the cancel dialog.
        if (fabMenuOpen) {
            setFabMenuOpen(false);
            return Unit.INSTANCE;
        }
        if (searchActive) {
            setSearchMode(false);
            return Unit.INSTANCE;
        }
        CTShareDialogActivity.showCancelShareDialog(this);
        return Unit.INSTANCE;
    }

    private void findViews() {
        rootContainer = findViewById(R.id.rootContainer);
        fab = findViewById(R.id.fab);
        fabSub1 = findViewById(R.id.fabSub1);
        fabSub2 = findViewById(R.id.fabSub2);
        fabSub3 = findViewById(R.id.fabSub3);
        fabSub4 = findViewById(R.id.fabSub4);
        conversationsList = findViewById(R.id.conversationsList);
        initializeProgressBar = findViewById(R.id.initializeProgressBar);
        shareHeader = findViewById(R.id.shareHeader);
        searchHeader = findViewById(R.id.searchHeader);
        searchButton = findViewById(R.id.searchButton);
        searchEditText = findViewById(R.id.searchEditText);
        closeSearchButton = findViewById(R.id.closeSearchButton);
        refreshLayout = findViewById(R.id.swipeToRefreshConversations);
    }

    private void setupFabListeners() {
        // All four sub-buttons are assumed present whenever fab is found. The main button starts
        // visible.
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.edit_square_48px);
            // onCreate calls attachListeners first, so this replaces the fab listener set there.
            // As a result, fab clicks reach onFabClick and never onClick.
            fab.setOnClickListener(this::onFabClick);
            fabSub1.setOnClickListener(this::onOneToOneClick);
            fabSub2.setOnClickListener(this::onGroupClick);
            fabSub3.setOnClickListener(this::onDispatchClick);
            fabSub4.setOnClickListener(this::onFabSub4Click);
        }
    }

    public final void onFabClick(View view) {
        setFabMenuOpen(!fabMenuOpen);
    }

    public final void onOneToOneClick(View view) {
        // Each sub-button hands the parcel to a new share flow for its conversation type. It then
        // finishes this picker so that going back from that flow does not land here again.
        startActivity(IntentFactory.createShareIntent(this, ConversationType.OneToOne, shareParcel));

        finish();
    }

    public final void onGroupClick(View view) {
        startActivity(IntentFactory.createShareIntent(this, ConversationType.Group, shareParcel));

        finish();
    }

    public final void onDispatchClick(View view) {
        startActivity(IntentFactory.createShareIntent(this, ConversationType.Dispatch, shareParcel));

        finish();
    }

    public final void onFabSub4Click(View view) {
        // Unlike the other three, this button builds a send intent with no conversation type. It
        // is only visible when extraFabEnabled is true, but its listener is attached regardless.
        startActivity(IntentFactory.createSendIntent(this, shareParcel));

        finish();
    }

    private void attachListeners() {
        fab.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        closeSearchButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(searchTextWatcher);
    }

    private void setupRefresh() {
        refreshLayout.setColorSchemeResources(R.color.mainBlueColor);
        refreshLayout.setOnRefreshListener(this::refreshConversations);
    }

    /**
     * The spinner is hidden again only by onConversationsLoaded. The fetch itself starts 250 ms
     * later on the background executor.
     */
    public final void showLoading() {
        initializeProgressBar.setVisibility(View.VISIBLE);

        BackgroundExecutor.getInstance()
                .postDelayed(this::requestConversations, 250L);
    }

    public final void requestConversations() {
        // The initial load, whose callback replaces the whole adapter list.
        ConversationGateway.getInstance()
                .fetchMessagesAsync(accountId, this::onConversationsLoaded);
    }

    public final void refreshConversations() {
        // Used by swipe-to-refresh. Its callback updates the existing list and stops the refresh
        // spinner instead of touching the progress bar.
        ConversationGateway.getInstance().fetchMessagesAsync(accountId, this::onConversationsRefreshed);
    }

    public final void onConversationsLoaded(ArrayList conversationBeans) {
        // Drops a result that arrives after the activity started finishing, or before the list and
        // adapter exist. In that case the progress bar keeps its current visibility.
        if (isFinishing() || conversationBeans == null || conversationAdapter == null || conversationsList == null) {
            return;
        }

        conversationAdapter.setConversations(conversationBeans);

        initializeProgressBar.setVisibility(View.GONE);
    }

    public final void onConversationsRefreshed(ArrayList conversationBeans) {
        if (isFinishing() || conversationBeans == null || conversationAdapter == null || conversationsList == null) {
            return;
        }

        conversationAdapter.updateConversations(conversationBeans);

        refreshLayout.setRefreshing(false);
    }

    /**
     * Static bridge used by the anonymous watcher to reach the activity instance.
     */
    public static void onSearchTextChanged(CTShareActivity activity, String query) {
        activity.filterConversations(query);
    }

    public final void filterConversations(String query) {
        // Does nothing until onCreate has built the adapter. After filtering, the list scrolls to
        // the top so the first match is in view.
        if (conversationAdapter != null && conversationsList != null) {
            conversationAdapter.filter(this, query);
            conversationsList.scrollToPosition(0);
        }
    }

    public final void setSearchMode(boolean enabled) {
        // Clearing the text fires the watcher, which re-filters with an empty query. During
        // onCreate the adapter does not exist yet, so that filter is a no-op.
        searchEditText.setText("");

        searchActive = enabled;
        // The headers swap using INVISIBLE rather than GONE, so each keeps its layout space while
        // hidden.
        shareHeader.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        searchHeader.setVisibility(searchActive ? View.VISIBLE : View.INVISIBLE);
        if (enabled) {
            searchEditText.requestFocus();
            // Entering search focuses the field and asks for the soft keyboard.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, 0);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Leaving search hides the keyboard through the field's window token and moves focus
            // to the close button, so the field no longer holds focus.
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            closeSearchButton.requestFocus();
        }
    }

    private void showFabMenu() {
        // One loaded animation instance is started on every visible sub-button, so they slide in
        // together. The main button then switches to a close icon.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fab_from_bottom_anim);
        fabSub1.setVisibility(View.VISIBLE);
        fabSub2.setVisibility(View.VISIBLE);
        fabSub3.setVisibility(View.VISIBLE);
        if (extraFabEnabled) {
            fabSub4.setVisibility(View.VISIBLE);
        }

        fabSub1.startAnimation(animation);
        fabSub2.startAnimation(animation);
        fabSub3.startAnimation(animation);
        if (extraFabEnabled) {
            fabSub4.startAnimation(animation);
        }

        fab.setImageResource(R.drawable.ic_baseline_close_24);
    }

    private void hideFabMenu() {
        // The sub-buttons are set to GONE before the reverse animation is started on them. The
        // main button goes back to the edit icon that setupFabListeners gave it.
        Animation fabAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_from_top_anim);
        fabSub1.setVisibility(View.GONE);
        fabSub2.setVisibility(View.GONE);
        fabSub3.setVisibility(View.GONE);
        if (extraFabEnabled) {
            fabSub4.setVisibility(View.GONE);
        }

        fabSub1.startAnimation(fabAnimation);
        fabSub2.startAnimation(fabAnimation);
        fabSub3.startAnimation(fabAnimation);
        if (extraFabEnabled) {
            fabSub4.startAnimation(fabAnimation);
        }

        fab.setImageResource(R.drawable.edit_square_48px);
    }

    /**
     * Stores the flag before running the show or hide routine. onCreate calls this with
     * isNewConversation, so a new-conversation launch opens with the menu expanded.
     */
    public final void setFabMenuOpen(boolean fabMenuOpen) {
        this.fabMenuOpen = fabMenuOpen;
        if (fabMenuOpen) {
            showFabMenu();
        } else {
            hideFabMenu();
        }
    }

    private void registerConfirmListener() {
        // Registered with this activity as the lifecycle owner, so results are delivered only
        // while it is at least started.
        getSupportFragmentManager().setFragmentResultListener(SHARE_MESSAGE_CONFIRMATION_REQUEST_KEY, this,
                this::onConfirmResult);
    }

    @Nullable
    public final Long getConversationIdFromBundle(@Nullable Bundle bundle) {
        // Returns null rather than 0 when the bundle or key is missing, so the caller can tell an
        // absent id from a stored value.
        if (bundle != null && bundle.containsKey(CONV_ID)) {
            return bundle.getLong(CONV_ID);
        }
        return null;
    }

    public final void onConfirmResult(String requestKey, Bundle result) {
        // Only results for the share confirmation key are handled; any other key is ignored.
        if (requestKey.equals(SHARE_MESSAGE_CONFIRMATION_REQUEST_KEY)) {
            ConfirmDialog.ConfirmDialogReader reader = ConfirmDialog.READER;
            boolean positive = reader.isConfirmed(result);
            if (positive) {
                Bundle extras = reader.getExtras(result);

                Long convId = getConversationIdFromBundle(extras);
                // Rejects a missing id and any id of 0 or below. For example, extras holding
                // CONV_ID 42 pass and lead to shareToConversation(42), while a missing key shows
                // the error toast and leaves the picker open.
                if (convId == null || convId <= 0) {
                    Toast.makeText(this, R.string.errorOccurredTryAgain, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                Logger3.d(logTag, null, "User confirmed sharing message with conv ID=" + convId);

                shareToConversation(convId);
            } else {
                // Declining the confirmation ends the whole share flow, not just the dialog.
                finish();
            }
        }
    }

    public final void shareToConversation(long conversationId) {
        // The boolean from sendAllShareItems is not consulted; the conversation opens in every
        // case.
        sendAllShareItems(shareParcel, this, conversationId, accountId);

        openConversation(conversationId);
    }

    public final void openConversation(long conversationId) {
        // Finishing after the start replaces the picker with the opened conversation.
        startActivity(IntentFactory.createConversationIntent(this, conversationId, true, false, 0L));

        finish();
    }

    /**
     * Because |= does not short-circuit, every item is attempted even after an earlier one
     * succeeded. The result is true if at least one item was queued validly. For example, a
     * missing file followed by a valid text gives false | true = true, while an empty item list
     * returns false.
     */
    public static boolean sendAllShareItems(CTShareDialogActivity.ShareParcel shareParcel, BaseActivity activity, long conversationId, long accountId) {
        boolean sent = false;
        for (CTShareDialogActivity.ShareItem item : shareParcel.getItems()) {
            sent |= sendShareItem(item, activity, conversationId, accountId);
        }
        return sent;
    }

    /**
     * Works in two stages. First it inserts a local message row to obtain an id, where -1 means
     * the insert failed. It then queues the real send with that id as its tracking id, and success
     * is judged by BulkDeleteResult.isValid on the service's result.
     */
    public static boolean sendShareItem(CTShareDialogActivity.ShareItem item, BaseActivity activity, long conversationId, long accountId) {
        final boolean isFile = item.isFile;
        File file = null;
        long messageId;
        if (isFile) {
            file = item.getFile();
            // A missing or deleted file shows a toast and returns before any message row is
            // created.
            if (file == null || !file.exists()) {
                Toast.makeText(activity, R.string.fileLoadingError, Toast.LENGTH_SHORT).show();
                return false;
            }

            MessageType messageType = MessageType.FILE;
            messageId = sendFileMessage(file, messageType, conversationId, accountId);
        } else {
            MessageType messageType = MessageType.IP;
            messageId = sendTextMessage(item.getText(), messageType, conversationId, accountId);
        }

        if (messageId != -1) {
            if (isFile) {
                if (file != null) {
                    ArrayList<AttachmentMessage.Attachment> attachments = new ArrayList<>();
                    // The attachment wraps the file together with the item's text field.
                    AttachmentMessage.Attachment attachment = new AttachmentMessage.Attachment(file, item.text, false);
                    attachments.add(attachment);
                    AttachmentMessage attachmentMessage = new AttachmentMessage(accountId);
                    attachmentMessage.attachments = attachments;
                    attachmentMessage.pending = false;
                    attachmentMessage.conversationId = conversationId;
                    // The local message id, as a string, links the queued upload to the row
                    // inserted above.
                    attachmentMessage.trackingId = String.valueOf(messageId);
                    attachmentMessage.createdTime = System.currentTimeMillis();
                    app.sync.BulkDeleteResult sendFilesServiceQueued = FileService.getInstance().sendFiles(attachmentMessage, null);
                    return app.sync.BulkDeleteResult.isValid(activity, sendFilesServiceQueued);
                }
            } else {
                // Text items go through MessageManager instead of FileService, carrying the same
                // body that was stored locally.
                SendMessageRequest sendMessageRequest = new SendMessageRequest(accountId);
                sendMessageRequest.conversationId = conversationId;
                sendMessageRequest.urgent = false;
                sendMessageRequest.trackingId = String.valueOf(messageId);
                sendMessageRequest.body = item.getText();
                sendMessageRequest.createdTime = System.currentTimeMillis();
                app.sync.BulkDeleteResult sendMessageServiceQueued = MessageManager.getInstance().sendMessage(sendMessageRequest);
                return app.sync.BulkDeleteResult.isValid(activity, sendMessageServiceQueued);
            }
        }

        return false;
    }

    public static long sendFileMessage(File file, MessageType messageType, long conversationId, long accountId) {
        // The body stays empty if no app context is available. Otherwise it is the localized "file
        // was sent" text with the file name filled in.
        String messageText = "";
        final Context appContext = CTAppExtension.getAppContext();
        if (appContext != null) {
            messageText = appContext.getString(R.string.conversationFileWasSent, file.getName());
        }

        Message2 message = new Message2();
        message.conversationId = conversationId;
        // The type is stored as the enum ordinal, so the stored value depends on the declaration
        // order of MessageType.
        message.type = messageType.ordinal();
        message.body = messageText;
        message.setUrgent(false);
        message.senderParticipantId = accountId;
        if (MessageType.FILE.equals(messageType)) {
            // A thumbnail is attached only for the FILE type and only when one could be created. A
            // null result leaves tempImageThumb untouched.
            String imageThumbBase64 = FileManager.getInstance().createThumbnail(file);
            if (imageThumbBase64 != null) {
                message.tempImageThumb = imageThumbBase64;
            }
        }

        // The returned id becomes the tracking id in sendShareItem, which treats -1 as a failed
        // insert.
        return MessageRepository.getInstance().insertMessage(message);
    }

    public static long sendTextMessage(String text, MessageType messageType, long conversationId, long accountId) {
        Message2 message = new Message2();
        message.conversationId = conversationId;
        message.type = messageType.ordinal();
        message.body = text;
        message.setUrgent(false);
        message.senderParticipantId = accountId;

        // Same row layout as a file message, but the body is the raw shared text and there is no
        // thumbnail.
        return MessageRepository.getInstance().insertMessage(message);
    }

    // ConversationListener

    @Override
    public void onConversationTapped(ConversationBean bean) {
        // A tap is handled exactly like a selection.
        onConversationSelected(bean);
    }

    @Override
    public void onConversationAction(int action, @NonNull ConversationAdapter.ConversationClickInfo clickInfo, @Nullable String idAsString) {
        // no-op
    }

    @Override
    public void onConversationSelected(ConversationBean bean) {
        // The checks run in order and the first failure shows its toast and stops. For example, a
        // closed dispatch conversation that is also broadcasting reports "closed", not the
        // broadcast message. Only a conversation passing all four checks reaches confirmShare.
        if (bean.isDeleted()) {
            Toast.makeText(this, R.string.conversationRemoved, Toast.LENGTH_LONG).show();
            return;
        }

        // Status and type are compared with enum ordinals, matching how the bean stores them.
        if (bean.getStatus() == ConversationStatus.Closed.ordinal()) {
            Toast.makeText(this, R.string.conversationClosedByOwner, Toast.LENGTH_LONG).show();
            return;
        }

        if (bean.getType() == ConversationType.Dispatch.ordinal() && bean.isBroadcasting()) {
            Toast.makeText(this, R.string.youCantSendMessagesToBroadcast, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // Asks the gateway whether the current account has left the conversation, using the
        // accountId loaded in onCreate.
        if (ConversationGateway.getInstance().hasLeftConversation(bean.getConversationId(), accountId)) {
            Toast.makeText(this, R.string.youLeftConversation, Toast.LENGTH_LONG).show();
            return;
        }

        confirmShare(bean.getConversationId());
    }

    @Override
    public void onDataChanged() {
        // no-op
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // no-op
    }

    @Override
    public void onListEmpty() {
        // no-op
    }

    @Override
    public void onConversationUpdated(ConversationBean conversationBean) {
        // no-op
    }

    // CancelShareListener

    @Override
    public void onCancelDismissed() {
        // no-op
    }

    @Override
    public void onCancelConfirmed() {
        // Called when the user confirms the cancel dialog opened by handleBackPress; it abandons
        // the share.
        finish();
    }

    public final void confirmShare(long conversationId) {
        String dialogTag = ConfirmDialog.TAG;
        // The builder is given the request key so the dialog's answer reaches onConfirmResult. The
        // bundle built below rides along and comes back through READER.getExtras.
        ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(
                getString(R.string.messageWillBeSharedWithSelectedConversationWarning),
                R.string.send,
                null,
                R.string.cancel,
                SHARE_MESSAGE_CONFIRMATION_REQUEST_KEY);
        Bundle extras = createConfirmBundle(conversationId);
        DialogUtils.show(this, dialogTag, ConfirmDialog.READER.createDialog(dialogBuilder, extras));
    }

    @NonNull
    public final Bundle createConfirmBundle(long conversationId) {
        Bundle extras = new Bundle();
        extras.putLong(CONV_ID, conversationId);
        return extras;
    }

    /**
     * The isSendMode flag only toggles the share button. The description text always comes from
     * the parcel.
     */
    public final void bindShareDescription(Activity activity, View shareDescriptionContainer, CTShareDialogActivity.ShareParcel shareParcel, boolean isSendMode) {
        SecureTextView txtDescriptionShare = shareDescriptionContainer.findViewById(R.id.textDescriptionShare);
        txtDescriptionShare.setText(shareParcel.getDescription(activity));
        View buttonShare = shareDescriptionContainer.findViewById(R.id.buttonShare);
        buttonShare.setVisibility(isSendMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the search open and close buttons are handled here. The fab listener set to this in
        // attachListeners is later replaced in setupFabListeners.
        if (id == R.id.searchButton) {
            setSearchMode(true);
        } else if (id == R.id.closeSearchButton) {
            setSearchMode(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first because every fetch, send and membership check below uses this account id.
        accountId = AppPreferences.getLegacyLong(this);
        Intent intent = this.getIntent();
        readShareExtras(intent);
        // Must come before findViews, since every lookup reads the layout set here.
        setContentView(R.layout.activity_share);

        findViews();

        attachListeners();
        setupFabListeners();

        if (FeatureFlags2.enabled) {
            // Insets are applied to the root container only when the feature flag is on.
            ToastUtils.applyInsets(rootContainer,
                    false, false, false, true, true);
        }

        extraFabEnabled = FeatureConfigCache.getInstance().isMbnDistributionEnabled(accountId);
        setFabMenuOpen(isNewConversation);

        setSearchMode(false);

        final int defaultColor = this.getColor(R.color.mainGrayColor);
        // Resolves the status bar color from a theme attribute, falling back to the main gray
        // color if the attribute is missing.
        final int statusBarColor = ThemeColors.resolveColor(this, R.attr.sendMessageAreaBackground, defaultColor);
        getWindow().setStatusBarColor(statusBarColor);

        // A direct share id skips the picker entirely. The items are sent and the conversation
        // opens, so the list, refresh, confirm listener and back handler below are never set up.
        if (directShareConversationId != -1) {
            shareToConversation(directShareConversationId);
            return;
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        conversationsList.setLayoutManager(layoutManager);
        // The adapter must exist before showLoading runs, because the load callback drops results
        // while it is null.
        conversationAdapter = new ConversationAdapter(this, this, accountId);
        conversationsList.setAdapter(conversationAdapter);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getDrawable(R.drawable.horizontal_divider));
        conversationsList.addItemDecoration(dividerItemDecoration);

        showLoading();

        setupRefresh();

        registerConfirmListener();

        showShareDescription();

        // From here on, back presses go through handleBackPress instead of closing the activity.
        ToastUtils.runWithBackHandler(this, true, this::handleBackPress);
    }

    @Override
    public void onDestroy() {
        // Removes the watcher that attachListeners added, which also happens on the direct-share
        // path because attachListeners runs before that early return.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        super.onDestroy();
    }
}
