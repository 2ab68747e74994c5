/*
 * Reads a conversation ID from intent extras and, when run, reports that opening a conversation
 * this way is not supported. The constructor validates the extras and stores any failure through
 * the base setError. The event path runs onUiEvent, then a background executor, then
 * dispatchEvent. It routes conversation-created events to loadConversation, which looks the
 * conversation up for the member and reports it to the host, and failure events to
 * onConversationIdFailed. release drops the listener and unsubscribes from those events.
 */
package com.dravenex.secureline.shim.android.system.linkify.intent_processor;

import android.os.Bundle;

import com.dravenex.sl2.R;

import androidx.annotation.Nullable;

import errors.ErrorCode;

import app.belderio.ErrorReporter;

import app.chat.model.ConversationBean;

import app.contacts.ConversationGateway;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import app.log.Logger3;

import executor.BackgroundExecutor;

/**
 * Parse incoming intent extras for a conversation ID; opening the conversation is reported
 *   as not supported
 */
public class ConversationIntentHandler extends IntentHandler implements UiEventListener {
  public static final String ACTION_OPEN_CONVERSATION = "com.dravenex.sl2.intent.ACTION_OPEN_CONVERSATION";

  public final String tag = ConversationIntentHandler.class.getSimpleName();
  public final String conversationIdKey = "com.dravenex.sl2.Extra_ConversationId";

  /**
   * Stays -1 until a Long ID has been parsed from the extras.
   */
  public long conversationId = -1;

  public ConversationIntentHandler(@Nullable Bundle extras) {
    this.setValid(parseExtras(extras));
  }

  /**
   * Only a value stored as Long is accepted, so an Integer or String under the key fails with
   * WRONG_ID_TYPE. Null extras and a missing key both give NO_ID_IN_EXTRAS; each failure stores
   * invalidRequestParameter as the message.
   */
  public final boolean parseExtras(@Nullable Bundle extras) {
    Object data;

    if (extras != null) {
      if (extras.containsKey(conversationIdKey)) {
        data = extras.get(conversationIdKey);
        if (data instanceof Long) {
          this.conversationId = (Long)data;
          Logger3.debug(tag, null, "received conversation ID=" + this.conversationId);
          return true;
        } else {
          Logger3.warn(tag, null, "Conversation ID is not LONG");
          setError(R.string.invalidRequestParameter, IntentProcessorActivity.FailureCode.WRONG_ID_TYPE);
          return false;
        }
      } else {
        Logger3.warn(tag, null, "Conversation ID is not exists at extras");
        setError(R.string.invalidRequestParameter, IntentProcessorActivity.FailureCode.NO_ID_IN_EXTRAS);
        return false;
      }
    } else {
      Logger3.warn(tag, null, "Extras are empty");
      setError(R.string.invalidRequestParameter, IntentProcessorActivity.FailureCode.NO_ID_IN_EXTRAS);
      return false;
    }
  }

  private void subscribeEvents(boolean add) {
    String[] events = {
        "EVENT_CONVERSATION_CREATED",
        "EVENT_CONVERSATION_CREATED_FAILURE"
    };

    if (add) {
      EventBus.getInstance().addListeners(events, this);
    } else {
      EventBus.getInstance().removeListeners(events, this);
    }
  }

  /**
   * The event payload is not read; the lookup uses the conversationId parsed earlier and the
   * member ID set by the host. A conversation that is not found ends the request with
   * INVALID_OR_DELETED_CONVERSATION.
   */
  public final void loadConversation(@Nullable Object data) {
    ConversationBean conversation = ConversationGateway.getInstance().getMessage(this.conversationId, getMemberId());

    if (conversation != null) {
      notifyConversationOpened(this.conversationId, conversation.currentMemberId);
      notifySuccess();
    } else {
      setError(R.string.invalidOrDeletedConversation, IntentProcessorActivity.FailureCode.INVALID_OR_DELETED_CONVERSATION);
      notifyError();
    }
  }

  /**
   * The raw event message becomes the error text. Only SYS_1015 maps to
   * NOT_PARTICIPANT_FOR_THIS_CONVERSATION; any other or missing message maps to
   * INVALID_OR_DELETED_CONVERSATION.
   */
  private void onConversationIdFailed(@Nullable Object data) {
    String errorMessage = data instanceof String ? (String)data : null;

    ErrorReporter.report("Conversation ID wasn't found using CreateConversation API. Error message=", errorMessage, this.tag, null);
    if (ErrorCode.SYS_1015.name().equals(errorMessage)) {
      setErrorDetails(errorMessage, IntentProcessorActivity.FailureCode.NOT_PARTICIPANT_FOR_THIS_CONVERSATION);
    } else {
      setErrorDetails(errorMessage, IntentProcessorActivity.FailureCode.INVALID_OR_DELETED_CONVERSATION);
    }
    notifyError();
  }

  @Override
  public void onUiEvent(String event, Object eventData) {
    // Handling is moved onto the background executor, so the conversation lookup does not run on
    // the thread that delivered the event.
    BackgroundExecutor.getInstance().post(() -> ConversationIntentHandler.this.dispatchEvent(event, eventData));
  }

  private void dispatchEvent(String event, Object eventData) {
    // Events other than the two subscribed names fall through and are ignored.
    switch (event) {
      case "EVENT_CONVERSATION_CREATED":
        loadConversation(eventData);
        break;

      case "EVENT_CONVERSATION_CREATED_FAILURE":
        onConversationIdFailed(eventData);
        break;
    }
  }

  public final void notifyConversationOpened(long conversationId, long memberId) {
    Listener host = this.getListener() instanceof Listener ? (Listener) this.getListener() : null;
    if (host != null) {
      // The member ID is passed as the contact ID only when it differs from the handler's own
      // member. For the same member null is sent, which the activity turns into 0.
      host.openConversation(conversationId, memberId != getMemberId() ? memberId : null, null);
    }
  }

  @Override
  public boolean execute() {
    // An invalid request reports the parse failure that the constructor stored.
    if (!isValid()) {
      notifyError();
      return false;
    }

    // opening a conversation from an intent is reported as not supported
    setError(R.string.requestIsNotSupportedInThisVersion, IntentProcessorActivity.FailureCode.IS_NOT_SUPPORTED_IN_THIS_SL2_VERSION);
    notifyError();

    return false;
  }

  @Override
  public void release() {
    super.release();
    subscribeEvents(false);
  }

  @Override
  public boolean isPhoneBased() {
    return false;
  }
}
