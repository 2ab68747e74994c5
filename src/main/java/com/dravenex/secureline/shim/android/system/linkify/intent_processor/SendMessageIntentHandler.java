/*
 * Turns a send-message URI into a one-to-one conversation with the given phone number and opens it
 * in the host with the optional prefilled message. execute resolves the number and calls
 * startConversationWithNumber, which reuses an existing conversation when a matching contact
 * already has one. Otherwise it subscribes to contact and conversation events and asks the server
 * to create a standard contact and then a conversation. Those steps finish asynchronously:
 * EventBus events are posted to a background executor and dispatched to the handlers below, which
 * end in notifySuccess or notifyError. release unsubscribes after clearing the listener.
 */
package com.dravenex.secureline.shim.android.system.linkify.intent_processor;

import android.net.Uri;

import app.sync.BulkDeleteResult;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import model.ContactKinds;

import app.chat.model.ContactBean;

import app.contacts.ContactStore;
import app.contacts.ConversationGateway;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import app.phone.PhoneNumberStringKt;
import app.phone.PhoneNumberVal;

import app.request.AddContactsRequest2;
import app.request.CreateConversationRequest;

import app.tasks.ContactsService;
import app.tasks.ConversationTasks;

import mime.CallUtils;
import mime.PhoneFormatter;

import executor.BackgroundExecutor;

import conversation.ConversationType;

/**
 * Parse incoming send message URI data, then try to open or create the one-to-one conversation
 *   with the recipient automatically.
 */
public class SendMessageIntentHandler extends IntentHandler implements UiEventListener {
  public static final String ACTION_SEND_MESSAGE = "sendmessage";

  public final String phoneKey = "phone";
  public final String messageKey = "message";
  public final String displayNameKey = "displayName";

  /**
   * Holds the normalized number after parsing, and stays null when the URI has no phone parameter.
   */
  public String phoneNumber;
  @Nullable public String message;
  @Nullable public String displayName;

  public SendMessageIntentHandler(@NonNull Uri uri) {
    this.setValid(parseUri(uri));
  }

  /**
   * The empty and "null" checks apply to the normalized form. Message and display name are read
   * only for a valid number, and a literal "null" message becomes null.
   */
  public final boolean parseUri(@NonNull Uri uri) {
    this.phoneNumber = uri.getQueryParameter(phoneKey);
    if (this.phoneNumber != null) {
      this.phoneNumber = PhoneFormatter.normalize(phoneNumber);
    }

    if (this.phoneNumber == null || this.phoneNumber.isEmpty() || this.phoneNumber.equalsIgnoreCase("null")) {
      setError(R.string.invalidRequestParameter, IntentProcessorActivity.FailureCode.INVALID_URI_OR_NOT_SUPPORTED_HOST);
      return false;
    } else {
      this.message = "null".equalsIgnoreCase(uri.getQueryParameter(messageKey)) ? null : uri.getQueryParameter(messageKey);
      this.displayName = uri.getQueryParameter(displayNameKey);
      return true;
    }
  }

  public final void subscribeEvents(boolean add) {
    String[] events = {
        "EVENT_ADD_STANDARD_CONTACT",
        "EVENT_ADD_STANDARD_CONTACT_FAILURE",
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
   * Only a failed request is reported here; success arrives later as EVENT_CONVERSATION_CREATED. A
   * missing connection maps to noNetworkConnection, and any other non-success to a generic server
   * error. Both callers shown pass registered as false, so the standard contact ID is set.
   */
  public final void startOneToOneConversation(long peerId, boolean registered) {
    BulkDeleteResult resp;

    CreateConversationRequest conversationRequest = new CreateConversationRequest();
    conversationRequest.memberId = getMemberId();
    conversationRequest.conversationType = ConversationType.OneToOne;
    if (registered) {
      conversationRequest.setRegisteredMemberId(peerId);
    } else {
      conversationRequest.setStandardContactId(peerId);
    }

    resp = ConversationTasks.getInstance().createConversation(conversationRequest);
    if (!resp.equals(BulkDeleteResult.SUCCESS)) {
      setError(resp.equals(BulkDeleteResult.NO_INTERNET_CONNECTION) ? R.string.noNetworkConnection : R.string.unknownServerErrorErrMsg, null);
      notifyError();
    }
  }

  /**
   * The flag picks the lookup and, on a miss, the id is used as the standard contact id of the new
   * conversation. Events are subscribed before creation starts so the created event cannot be
   * missed.
   */
  public final void openConversationById(long contactId, boolean isContactId) {
    Long conv = null;
    Listener host = this.getListener() instanceof Listener ? (Listener) this.getListener() : null;

    if (isContactId) {
      conv = ConversationGateway.getInstance().findConversationIdFor(getMemberId(), contactId);
    } else {
      conv = ConversationGateway.getInstance().findConversationIdByMember(getMemberId(), contactId);
    }

    if (conv != null) {
      // Without a host nothing is opened and no result is reported.
      if (host != null) {
        host.openConversation(conv, null, message);
        notifySuccess();
      }
    } else {
      subscribeEvents(true);
      startOneToOneConversation(contactId, false);
    }
  }

  @Override
  public void handleText(@NonNull String plainText) {
    // A number that validates for the member is replaced by its international form; otherwise the
    // confirmed text is used unchanged.
    PhoneNumberVal number = PhoneNumberStringKt.validatePhoneNumberForMember(plainText, getMemberId());
    String candidate;

    if (number != null) {
      candidate = number.getPhoneNumberInternational();
    } else {
      candidate = plainText;
    }

    startConversationWithNumber(candidate);
  }

  public final void startConversationWithNumber(@NonNull String phoneNumber) {
    // look up an existing contact first, otherwise create a standard contact for the number
    ContactBean contact = ContactStore.getInstance().getSummaryByNumber(getMemberId(), phoneNumber);
    // A summary match opens through the member-based lookup using its standard ID, while the
    // search path uses the contact-ID lookup. With search disabled, a number with no summary
    // always creates a new contact.
    if (contact != null) {
      openConversationById(contact.standardId, false);
    } else if (isSearchEnabled()) {
      Long stdContactId = ContactStore.getInstance().findContactIdByPhoneNumber(getMemberId(), phoneNumber, true);
      if (stdContactId != null) {
        openConversationById(stdContactId, true);
      } else {
        // Subscribing before the request lets both the contact-created event and the later
        // conversation event reach this handler.
        subscribeEvents(true);
        createConversationWithNumber(phoneNumber);
      }
    } else {
      subscribeEvents(true);
      createConversationWithNumber(phoneNumber);
    }
  }

  @WorkerThread
  public final void onConversationCreated(@Nullable Object data) {
    // Payloads that are not a Long are ignored; -1 means the server created no conversation.
    if (data instanceof Long) {
      long conversationId = (Long)data;
      if (conversationId == -1L) {
        setError(R.string.conversationWasNotCreated, null);
        notifyError();
      } else {
        Listener host = this.getListener() instanceof Listener ? (Listener) this.getListener() : null;
        if (host != null) {
          host.openConversation(conversationId, null, this.message);
          notifySuccess();
        }
      }
    }
  }

  @WorkerThread
  public final void onConversationCreateFailed(@Nullable Object data) {
    setError(R.string.conversationWasNotCreated, null);
    notifyError();
  }

  public final void createConversationWithNumber(@NonNull String phoneNumber) {
    AddContactsRequest2 contactsRequest = new AddContactsRequest2(getMemberId());
    // An absent or empty display name falls back to the number as the contact name. generateName
    // is also true for a blank name: displayName "  " keeps "  " as the name with generateName
    // true.
    String name = this.displayName == null || this.displayName.isEmpty() ? phoneNumber : this.displayName;

    boolean generateName = this.displayName == null || this.displayName.trim().isEmpty();
    contactsRequest.addContact(name, null, null, null, null, null, phoneNumber, -1, null, generateName);
    contactsRequest.contactType = 1;

    // Success is not reported here; it arrives as EVENT_ADD_STANDARD_CONTACT, handled by
    // onStandardContactCreated.
    BulkDeleteResult response = ContactsService.getInstance().addStandardContact(contactsRequest);
    if (!response.equals(BulkDeleteResult.SUCCESS)) {
      setError(response.equals(BulkDeleteResult.NO_INTERNET_CONNECTION) ? R.string.noNetworkConnection : R.string.unknownServerErrorErrMsg, null);
      notifyError();
    }
  }

  @WorkerThread
  public final void onStandardContactCreated(@Nullable Object data) {
    ContactKinds kind;

    if (data instanceof ContactKinds) {
      kind = (ContactKinds) data;
      long contactId = kind.getContactId();
      // A contact ID of -1 means no contact was created. Only state 1 continues to conversation
      // creation with the new contact ID, and other states are ignored.
      if (contactId == -1L) {
        setError(R.string.standardContactWasntCreated, null);
        notifyError();
      } else if (kind.state == 1) {
        startOneToOneConversation(contactId, false);
      }
    }
  }

  @WorkerThread
  public final void onStandardContactFailed(@Nullable Object data) {
    // A String payload becomes the error text; otherwise the standard-contact error resource is
    // used. No failure code is set in either case.
    String error = data instanceof String ? (String)data :
        CTAppExtension.getAppContext().getString(R.string.standardContactWasntCreated);

    setErrorMessageOnly(error);
    notifyError();
  }

  @Override
  public void onUiEvent(String event, Object eventData) {
    // Event work runs on the background executor, matching the @WorkerThread handlers it
    // dispatches to.
    BackgroundExecutor.getInstance().post(() -> SendMessageIntentHandler.this.dispatchEvent(event, eventData));
  }

  private void dispatchEvent(String event, Object eventData) {
    switch (event) {
      case "EVENT_ADD_STANDARD_CONTACT":
        onStandardContactCreated(eventData);
        break;

      case "EVENT_ADD_STANDARD_CONTACT_FAILURE":
        onStandardContactFailed(eventData);
        break;

      case "EVENT_CONVERSATION_CREATED":
        onConversationCreated(eventData);
        break;

      case "EVENT_CONVERSATION_CREATED_FAILURE":
        onConversationCreateFailed(eventData);
        break;
    }
  }

  @Override
  public boolean execute() {
    Listener host;
    CallUtils.ParsedNumber numberInfo;

    // hand over the request to caller only when
    //   1) request is valid
    //   2) it is associated with listener

    host = this.getListener() instanceof Listener ? (Listener) this.getListener() : null;

    if (!isValid()) {
      notifyError();
      return false;
    } else if (host != null) {
      // Lookup resolves with the international form not preferred. A number that resolves is used
      // in its dialable form, and one that does not goes to the confirmation dialog, whose answer
      // returns through handleText.
      if (isLookupEnabled()) {
        numberInfo = resolveNumber(this.phoneNumber, false);
        if (numberInfo.isValid) {
          startConversationWithNumber(numberInfo.dialNumber);
        } else {
          host.showUnresolvedNumber(this.phoneNumber);
        }
      } else {
        startConversationWithNumber(this.phoneNumber);
      }
    }

    // Returns true for any valid request, including one with no host attached.
    return true;
  }

  @Override
  public void release() {
    super.release();
    subscribeEvents(false);
  }

  @Override
  public boolean isPhoneBased() {
    return true;
  }
}
