/*
 * Shows one message together with its per-recipient delivery details. onCreate builds the
 * recipients list and a one-item message list, loads the message from the local repository by the
 * intent's id and asks MessageManager for details. Results and change notifications arrive through
 * EventBus and move to the main thread; a successful reply re-reads the message asynchronously,
 * then fills recipients, status banner, subtitle and dispatched text. isRequestPending stops
 * refreshes from overlapping: it is set when a request is accepted and cleared by
 * setLoadingState(false). Broadcast conversations never request details and only show the
 * broadcast info view.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import storage.ActionItem;

import app.chat.messages.MessagesListAdapter;
import app.chat.messages.RecipientsAdapter;

import com.dravenex.secureline.ui.view.dravenex.component.PlayAudioWidget;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import app.conversation.ConversationChannel;

import app.ui.binding.MessageInfoBinding;

import dialog.AttachmentDialog;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import intents.IntentFactory;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.log.Logger3;

import model.ConversationItem;

import push.MessageAttachment;
import push.MessageDetailsResponse;
import push.MessageRecord;

import app.contacts.MessageRepository;

import app.request.GetMessageDetailsRequest;

import settings.NameOrder;

import app.tasks.MessageManager;

import toast.Toaster;

import util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class CTMessageInfoActivity extends BaseActivity
        implements UiEventListener, RecipientsAdapter.RecipientListener {

  public static final String TAG = CTMessageInfoActivity.class.getSimpleName();
  public static final String EXTRA_MESSAGE_ID = "message_id_extra";
  public static final String EXTRA_GROUP_CONVERSATION = "group_conversation_extra";
  public static final String EXTRA_CONVERSATION_SECURE = "CONVERSATION_SECURE_EXTRA";
  public static final String EXTRA_CONVERSATION_BROADCAST = "CONVERSATION_BROADCAST_EXTRA";
  /**
   * Intent keys read in loadMessage; a missing channel passes -1 to ConversationChannel.fromValue.
   */
  public static final String EXTRA_CONVERSATION_CHANNEL= "CONVERSATION_CHANNEL_EXTRA";

  //binding to the view
  public MessageInfoBinding binding;

  //the UI and settings
  public NameOrder settings;
  public RecipientsAdapter recipientsAdapter;

  //boolean to hold whether or not the request is pending
  //we don't want to send more requests if one is pending already,
  //unless it's the initial load
  public boolean isRequestPending = false;

  //the model
  public ConversationItem message;
  /**
   * Filled from the intent in loadMessage: the group flag turns on sender names, the secure flag
   * sets the adapter's secure mode, and the broadcast flag makes requestMessageInfo skip the
   * network request.
   */
  public boolean isGroupConversation;
  public boolean isSecureConversation;
  public boolean isBroadcastConversation = false;
  /**
   * Starts from the default channel and is replaced in loadMessage.
   */
  @NonNull
  public ConversationChannel channelType = ConversationChannel.defaultChannel();

  public MessagesListAdapter messageAdapter;

  /**
   * One array serves both subscribe and unsubscribe, so the two sets always match; onCreate
   * registers only after the message loads, and onDestroy unregisters.
   */
  private void registerEvents(boolean register) {
    String[] events = { "EVENT_MESSAGE_DETAILS_RECEIVED",
                        "EVENT_MESSAGE_DETAILS_RECEIVED_FAILURE",
                        "EVENT_MESSAGE_DELIVERED",
                        "EVENT_MESSAGE_OPENED",
                        "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER" };
    if (register) {
      EventBus.getInstance().subscribeAll(events,this);
    } else {
      EventBus.getInstance().unsubscribeAll(events,this);
    }
  }

  /**
   * Filter for the subtitle source; null and whitespace-only text are both rejected.
   */
  public static boolean hasNonBlankText(MessageRecord message) {
    return message.getText() != null && !message.getText().isBlank();
  }

  private void setupRecipientsList() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    binding.recipientsList.setLayoutManager(linearLayoutManager);
    // This activity is the listener, so recipient taps reach openContact; the adapter also gets
    // the current member id from preferences.
    recipientsAdapter = new RecipientsAdapter(this, this, AppPreferences.getLegacyLong(this));
    binding.recipientsList.setAdapter(recipientsAdapter);
    binding.swipeRefresh.setColorSchemeResources(R.color.mainBlueColor);
  }

  private void onBackClick(View v) {
    this.finish();
  }

  private void bindClickListeners() {

    binding.backButton.setOnClickListener(this::onBackClick);
    binding.refreshButton.setOnClickListener(this::onRetryClick);
    binding.swipeRefresh.setOnRefreshListener(this::refreshMessage);
  }

  public final void showLoading() {
    binding.loadingView.setVisibility(View.VISIBLE);
  }

  /**
   * Blocked is checked before flagged, so a message that is both shows the block icon and text.
   */
  public final void showStatusBanner(@NonNull ConversationItem message) {
    if (message.isBlockedCm()) {
      binding.statusIcon.setImageResource(R.drawable.ic_baseline_block_24);
      binding.statusDescription.setText(R.string.messageBlockedDescription);
      setStatusVisible(true);
    } else if (message.isFlagged()) {
      binding.statusIcon.setImageResource(R.drawable.flag_48px);
      binding.statusDescription.setText(R.string.messageFlaggedDescription);
      setStatusVisible(true);
    } else {
      setStatusVisible(false);
    }
  }

  @Override public void onUiEvent(String eventType, Object eventData) {
    switch (eventType) {
      case "EVENT_MESSAGE_DETAILS_RECEIVED":
        deliverOnMainThread(this::onDetailsReceived, eventData);
        break;
      case "EVENT_MESSAGE_DETAILS_RECEIVED_FAILURE":
        deliverOnMainThread(this::onDetailsFailed, eventData);
        break;
      case "EVENT_MESSAGE_DELIVERED":
      // Delivered and opened updates are handled the same way, by re-requesting details.
      case "EVENT_MESSAGE_OPENED":
        deliverOnMainThread(this::onMessageUpdated, eventData);
        break;
      case "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER":
        deliverOnMainThread(this::onListRefreshed, eventData);
        break;
    }
  }

  /**
   * Returns false when the id extra is missing (default -1) or when no local message has that id.
   * onCreate then stops setup, leaving message null, which refreshMessage and onRetryClick check
   * for.
   */
  public final boolean loadMessage() {
    Intent intent = getIntent();
    long messageId = intent.getLongExtra(EXTRA_MESSAGE_ID, -1);
    if (messageId >= 0) {
      message = MessageRepository.getInstance().findMessage(intent.getLongExtra(EXTRA_MESSAGE_ID, 0));
      if (message == null) {
        Logger3.logError(TAG, null, "Message not found in local DB", new NullPointerException("Message not found in local DB"));
        return false;
      }
      isGroupConversation = intent.getBooleanExtra(EXTRA_GROUP_CONVERSATION, false);
      isSecureConversation = intent.getBooleanExtra(EXTRA_CONVERSATION_SECURE, false);
      isBroadcastConversation = intent.getBooleanExtra(EXTRA_CONVERSATION_BROADCAST, false);
      // -1 is passed when the channel extra is absent.
      channelType = ConversationChannel.fromValue(intent.getIntExtra(EXTRA_CONVERSATION_CHANNEL, -1));
    } else {
      Logger3.logError(TAG, null,"Message ID is not put in extras" , new NullPointerException("Message ID is not put in extras"));
      return false;
    }
    return true;
  }

  @Override
  public void openContact(long memberId, boolean isSecure) {
    startActivity(IntentFactory.contactDetailsIntent(this, AppPreferences.getLegacyLong(CTAppExtension.getAppContext()), memberId, isSecure));
  }

  /**
   * The adapter is configured before the single item is added; scrolling to the item count moves
   * to the end of the list.
   */
  public final void bindMessage() {
    messageAdapter.setChannelType(channelType);
    messageAdapter.setSecureMode(isSecureConversation);
    messageAdapter.setConversationId(message.getConversationId());
    messageAdapter.setShowNames(isGroupConversation);

    List<ConversationItem> messageList = new ArrayList<>();
    messageList.add(message);
    messageAdapter.onItemsAdded(messageList);
    binding.messageList.smoothScrollToPosition(messageAdapter.getItemCount());
  }

  public final void setupMessageList() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    // Stacking from the end keeps the single message anchored at the bottom of the list.
    linearLayoutManager.setStackFromEnd(true);
    binding.messageList.setLayoutManager(linearLayoutManager);
    // Of the listener callbacks, only onScrollToPosition acts, and it ignores negative positions.
    messageAdapter =
            new MessagesListAdapter(
                    CTMessageInfoActivity.this,
                    new MessagesListAdapter.MessageActionListener() {
                      @Override
                      public void onMessageLongPress(ConversationItem item) {
                        //do nothing
                      }

                      @Override
                      public void onMessageMore(@NonNull ConversationItem item) {
                        //do nothing
                      }
                      @Override
                      public void onAttachmentAction(MessageAttachment attachment, AttachmentDialog.Action action) {
                        //do nothing
                      }
                      @Override
                      public void onDownloadRequested(ConversationItem item) {
                        //do nothing
                      }

                      @Override
                      public void onScrollToPosition(int position) {
                        if (position >= 0) {
                          binding.messageList.smoothScrollToPosition(position);
                        }
                      }

                      @Override
                      public void onVideoPlay(ConversationItem item) {
                        //do nothing
                      }

                      @Override
                      public void onAudioBound(PlayAudioWidget playAudioWidget, MessageAttachment audioAttachment) {
                        //do nothing
                      }

                      @Override
                      public void onPlayAudioRequested(PlayAudioWidget playAudioWidget, MessageAttachment audioAttachment) {
                        //do nothing
                      }

                      @Override
                      public void onSeekAudio(MessageAttachment audioAttachment, int audioProgress) {
                        //do nothing
                      }

                      @Override
                      public void onImageClick(@NonNull ConversationItem item, @NonNull View root) {
                        //do nothing
                      }

                      @Override
                      public void onOpenImage(String localUrl, String intentType) {
                        //do nothing
                      }

                      @RequiresApi(29)
                      @Override
                      public void onOpenFile(ActionItem item, String intentType) {
                        //do nothing
                      }

                      @Override
                      public void onNoAppForFile() {
                        //do nothing
                      }

                      @Override
                      public void setContactSecure(long memberId, boolean secure) {
                        //do nothing
                      }
                    });
    binding.messageList.setAdapter(messageAdapter);
    // GIF animation is turned on here and turned off again in onDestroy.
    messageAdapter.setAnimateGifs(true);
  }

  /**
   * Compares by message id; a null id never matches.
   */
  public final boolean isSameMessage(ConversationItem message) {
    return message.getMessageId() != null && message.getMessageId().equals(this.message.getMessageId());
  }

  /**
   * Called from the asynchronous repository lookup; returns early if the activity is finishing or
   * the message was not found. The recipient list is replaced, and the status banner appears only
   * for outgoing messages that are not deleted.
   */
  public final void onMessageDetailsLoaded(List<MessageRecord> messages, ConversationItem dispatchedMessage) {
    if (isFinishing()) {
      return;
    }
    if (dispatchedMessage == null) {
      return;
    }

    recipientsAdapter.setRecipients(messages);

    if (dispatchedMessage.isOutgoing() && !dispatchedMessage.isDeleted()) {
      showStatusBanner(dispatchedMessage);
    } else {
      setStatusVisible(false);
    }

    MessageRecord originator = null;

    //no subtitle text for flagged or blocked messages
    boolean shouldShowSubtitleText =  !dispatchedMessage.isFlagged() && !dispatchedMessage.isBlockedCm();

    // The first recipient record with non-blank text supplies the subtitle; when no record
    // qualifies, the null text hides the subtitle.
    if (shouldShowSubtitleText) {
      //first recipient entry that carries text
      originator =
              messages.stream().filter(CTMessageInfoActivity::hasNonBlankText).findFirst().orElse(null);
    }
    String messageText = originator != null ? originator.getText() : null;
    setSubtitle(messageText);


    // Three states: null hides the line, otherwise it reads yes or no from the same record.
    // Example: no record with text gives originator null, so the line is GONE.
    boolean isDispatched = originator != null && originator.isDispatched();
    setDispatchedText(originator != null ? isDispatched : null);

    // The fresh copy replaces the stored message, so later requests and id checks use it.
    message = dispatchedMessage;
    messageAdapter.insertMessage(message);
    binding.messageList.smoothScrollToPosition(messageAdapter.getItemCount());
  }

  /**
   * Pull to refresh; with no loaded message there is no request to wait for, so the spinner is
   * stopped at once.
   */
  public final void refreshMessage() {
    if (message == null) {
      binding.swipeRefresh.setRefreshing(false);
      return;
    }
    requestMessageInfo(message.getMessageId(), message.getConversationId(), false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setRequiresUnlock(false);
    super.onCreate(savedInstanceState);

    binding = MessageInfoBinding.inflate(getLayoutInflater(), null, false);
    setContentView(binding.rootView);
    // Applies system insets to the recipients list.
    applySystemInsets(binding.recipientsList, false);

    settings = NameOrder.getInstance(this);

    if (!isToolbarDisabled()) {
      initMemberToolbar(AppPreferences.getLegacyLong(this), binding.toolbar);
    }

    bindClickListeners();
    setupRecipientsList();
    setupMessageList();

    // On failure setup stops here: events stay unregistered and no request is made.
    if (!loadMessage()) {
      return;
    }
    bindMessage();
    registerEvents(true);
    // isInitialLoad true shows the full loading view and bypasses the pending check.
    requestMessageInfo(message.getMessageId() , message.getConversationId(), true);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (messageAdapter != null) {
      messageAdapter.setAnimateGifs(false);
    }
    registerEvents(false);
  }

  @UiThread
  public final void onMessageUpdated(@Nullable Object eventData) {
    if (isFinishing()) {
      return;
    }
    // The payload must be an ArrayList of ConversationItem; if any item is this message, a
    // non-initial refresh is requested, which a pending request can suppress.
    if (!(eventData instanceof ArrayList)) {
      return;
    }
    //we have updates from different tables or chats, check if this message was updated
    ArrayList<ConversationItem> messages = (ArrayList<ConversationItem>) eventData;

    if (messages.stream().anyMatch(this::isSameMessage)) {
      requestMessageInfo(message.getMessageId(), message.getConversationId(), false);
    }
  }

  @UiThread
  public final void onDetailsReceived(@Nullable Object eventData) {
    if (isFinishing()) {
      return;
    }
    // Loading state is cleared before the type check, so any reply, even an unexpected payload,
    // ends the pending state.
    setLoadingState(false);

    if (!(eventData instanceof MessageDetailsResponse)) {
      return;
    }

    MessageDetailsResponse response = (MessageDetailsResponse) eventData;
    // Recipients come from the response; the message itself is read again from the repository so
    // the banner and list reflect its current local state.
    List<MessageRecord> messages = response.getRecipients();
    //update loaded message
    MessageRepository.getInstance().findMessageAsync(message.getMessageId(), loadedMessage -> onMessageDetailsLoaded(messages, loadedMessage));
  }

  @UiThread
  public final void onDetailsFailed(@Nullable Object eventData) {
    if (isFinishing()) {
      return;
    }

    // Clears the pending state first, then toasts the response's error message only when the
    // payload is a MessageDetailsResponse.
    setLoadingState(false);

    if (!(eventData instanceof MessageDetailsResponse)) {
      return;
    }
    MessageDetailsResponse response = (MessageDetailsResponse) eventData;
    String errorMessage = response.getErrorMessage();
    Toaster.show(errorMessage, Toast.LENGTH_SHORT, true);
  }

  @UiThread
  public final void onListRefreshed(@Nullable Object eventData) {
    if (isFinishing()) {
      return;
    }
    //we have updates from different tables or chats, check if this message was updated
    if (eventData instanceof ArrayList) {
      // The payload lists conversation ids; a refresh is requested only when this message's
      // conversation is among them.
      List<Long> conversations = (ArrayList<Long>) eventData;
      if (conversations.contains(message.getConversationId())) {
        requestMessageInfo(message.getMessageId(), message.getConversationId(), false);
      }
    }
  }

  public final void onRetryClick(View v) {
    if (message == null) {
      return;
    }
    requestMessageInfo(message.getMessageId() , message.getConversationId(),false);
  }
  /**
   * Non-initial calls are dropped while a request is pending, so two quick pull-to-refreshes send
   * only one request. Broadcast messages only show the broadcast info and return with nothing
   * pending. If handleResult accepts the call, the pending flag stays set until a received or
   * failed event calls setLoadingState(false); otherwise the loading state is reset at once.
   */
  public final void requestMessageInfo(long messageId, long conversationId, boolean isInitialLoad) {
    if (!isInitialLoad && isRequestPending) {
      //don't refresh if the request is already pending
      return;
    }

    if (isBroadcastConversation) {
      setSpinnerVisible(true);
      return;
    }
    if (isInitialLoad) {
      showLoading();
    } else {
      setLoadingState(true);
    }

    GetMessageDetailsRequest request = new GetMessageDetailsRequest();
    request.conversationId = conversationId;
    request.messageId = messageId;
    request.memberId = AppPreferences.getLegacyLong(this);

    if (handleResult(MessageManager.getInstance().getMessageDetails(request))) {
      //set a boolean so manual refresh won't occur if this request is pending
      isRequestPending = true;
    } else {
      setLoadingState(false);
    }
  }

  /**
   * Null hides the line, so callers pass null when there is no record to report on.
   */
  public final void setDispatchedText(@Nullable Boolean isDispatched) {
    if (isDispatched != null) {
      binding.dispatchedText.setVisibility(View.VISIBLE);
      binding.dispatchedText.setText(isDispatched ? R.string.isDispatchedYes : R.string.isDispatchedNo);
    } else {
      binding.dispatchedText.setVisibility(View.GONE);
    }
  }

  public final void setSpinnerVisible(boolean visible) {
    binding.broadcastInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public final void setStatusVisible(boolean visible) {
    binding.statusContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * The refresh button's drawable is cast to Animatable and spins while loading. The full loading
   * view is hidden in both cases, so later loads show only the button animation. Passing true does
   * not set the pending flag; requestMessageInfo sets it.
   */
  public void setLoadingState(boolean isLoading) {
    Animatable drawable = (Animatable) binding.refreshButton.getDrawable();
    if (isLoading) {
      drawable.start();
    } else if (drawable.isRunning()) {
      drawable.stop();
    }
    //stop the spinner anyway
    if (!isLoading && binding.swipeRefresh.isRefreshing()) {
      binding.swipeRefresh.setRefreshing(false);
    }
    binding.loadingView.setVisibility(View.GONE);
    if (!isLoading) {
      isRequestPending = false;
    }
  }


  /**
   * Blank text hides the container just as null does.
   */
  public final void setSubtitle(@Nullable String text) {
    if (text == null || text.isBlank()) {
      binding.subtitleContainer.setVisibility(View.GONE);
    } else {
      binding.subtitleContainer.setVisibility(View.VISIBLE);
      binding.subtitleText.setText(text);
    }
  }
}
