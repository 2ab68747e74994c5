/*
 * Runs a loading screen that reads a member id, an action, a contact type and two phone numbers
 * from the launching intent, then lets dispatchAction pick one path: open a secure or standard
 * conversation, add a standard contact, or show an error text. Adding a contact may first look the
 * number up in device contacts on a background thread behind a progress dialog. Results come back
 * as EventBus events subscribed in onCreate and dropped in onDestroy. onUiEvent hands each payload
 * to a main-thread handler that either updates the spinner and text or opens the conversation and
 * finishes.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import model.ContactKinds;

import devicecontacts.DeviceContactsManager;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import androidx.annotation.UiThread;
import androidx.annotation.Nullable;

import java.util.List;

import mime.ConversationNavigator;

import app.gateway.PermissionManager;

import app.phone.PhoneNumberStringKt;
import app.phone.ToastUtils;

import device.DeviceContact;

import app.request.AddContactsRequest2;

import app.tasks.ContactsService;

import util.FeatureFlags2;
import util.AppPreferences;

public class CTCreateConversationPageForGood extends BaseActivity implements UiEventListener {

  public static final String TAG = CTCreateConversationPageForGood.class.getSimpleName();

  /**
   * Action values are matched ignoring case in dispatchAction; an action matching none of them
   * does nothing, so the spinner and progress text stay on screen.
   */
  public static final String ACTION_CREATE_CONVERSATION = "ACTION_CREATE_CONVERSATION";
  public static final String ACTION_CREATE_STD_CONTACT = "ACTION_CREATE_STD_CONTACT";
  public static final String ACTION_CREATE_SHOW_ERROR = "ACTION_CREATE_SHOW_ERROR";
  public static final String ACTION_PHONE_NUMBER_INVALID_ERROR = "ACTION_PHONE_NUMBER_INVALID_ERROR";

  /**
   * Intent keys read in onCreate; a missing member id becomes 0, which createStandardContact
   * treats as absent and replaces with the stored value.
   */
  public static final String EXTRA_MEMBER_ID = "member_id";
  public static final String EXTRA_CONTACT_TYPE = "contact_type";
  public static final String EXTRA_INTERNATIONAL_NUMBER = "international_number";
  public static final String EXTRA_ORIGINAL_NUMBER = "original_number";
  public static final String EXTRA_ACTION = "action";

  /**
   * Compared ignoring case in createSecureConversation; any other value opens nothing.
   */
  public static final String CONTACT_TYPE_STANDARD = "CONTACT_TYPE_STANDARD";
  public static final String CONTACT_TYPE_SECURE = "CONTACT_TYPE_SECURE";

  /**
   * Set once from the intent in onCreate, before dispatchAction reads them.
   */
  public String contactType;
  public String action;
  public long memberId;
  public String originalNumber;
  public String internationalNumber;

  public View rootView;
  public SecureTextView loadingText;
  public ProgressBar loadingSpinner;
  public AppCompatButton reportProblemButton;
  public AppCompatButton retryButton;

  /**
   * Created only by showProgress, so it stays null on paths that never show it; dismissProgress
   * checks for that.
   */
  public ProgressDialog progressDialog;

  @UiThread
  private void handleStandardContactCreated(@Nullable Object data) {
    if (isFinishing()) {
      return;
    }

    // Only ContactKinds payloads are handled. A standard id of -1 means the contact was not
    // created, so the spinner is hidden and an error shown. Otherwise the conversation opens only
    // for contact type 1, the type every request in this class sets.
    if (data instanceof ContactKinds) {
      ContactKinds contact = (ContactKinds) data;
      long newMemberId = contact.getStandardId();
      if (newMemberId == -1) {
        loadingSpinner.setVisibility(View.INVISIBLE);
        loadingText.setText(getString(R.string.standardContactWasntCreated));
      } else if (contact.getContactType() == 1) {
        ConversationNavigator.openStandardConversation(newMemberId, null);
      }
    }
  }

  @UiThread
  private void handleStandardContactFailure(@Nullable Object data) {
    if (isFinishing()) {
      return;
    }

    loadingSpinner.setVisibility(View.INVISIBLE);
    // A String payload is shown as the error itself; anything else falls back to the generic text.
    if (data instanceof String) {
      loadingText.setText((String) data);
    } else {
      loadingText.setText(getString(R.string.conversationWasNotCreated));
    }
  }

  @UiThread
  private void handleConversationCreated(@Nullable Object data) {
    if (isFinishing()) {
      return;
    }

    // Only Long payloads count; -1 marks failure. On success a short toast uses the application
    // context, and openConversation finishes this screen.
    if (data instanceof Long) {
      if (loadingSpinner.isShown()) {
        loadingSpinner.setVisibility(View.INVISIBLE);
      }
      Long conversationId = (Long) data;
      if (conversationId != -1L) {
        Toast.makeText(CTAppExtension.getAppContext(), getString(R.string.chatCreatedSuccessfully), Toast.LENGTH_SHORT).show();
        openConversation(conversationId);
      } else {
        loadingSpinner.setVisibility(View.INVISIBLE);
        loadingText.setText(getString(R.string.conversationWasNotCreated));
      }
    }
  }

  @UiThread
  private void handleConversationFailure(@Nullable Object data) {
    if (isFinishing()) {
      return;
    }

    loadingSpinner.setVisibility(View.INVISIBLE);
    if (data instanceof String) {
      loadingText.setText((String) data);
    } else {
      loadingText.setText(getString(R.string.conversationWasNotCreated));
    }
  }

  private void registerEvents() {
    EventBus.getInstance().subscribe("EVENT_CONVERSATION_CREATED", this);
    EventBus.getInstance().subscribe("EVENT_ADD_STANDARD_CONTACT", this);
    EventBus.getInstance().subscribe("EVENT_CONVERSATION_CREATED_FAILURE", this);
    EventBus.getInstance().subscribe("EVENT_ADD_STANDARD_CONTACT_FAILURE", this);
  }

  /**
   * Uses memberId exactly as received, without the stored-value fallback that
   * createStandardContact applies.
   */
  public final void createSecureConversation() {
    if (contactType.equalsIgnoreCase(CONTACT_TYPE_SECURE)) {
      ConversationNavigator.openSecureConversation(CTAppExtension.getAppContext(), memberId);
    } else if (contactType.equalsIgnoreCase(CONTACT_TYPE_STANDARD)) {
      ConversationNavigator.openStandardConversation(memberId, null);
    }
  }

  /**
   * A member id of 0 or below is replaced by the stored preference value, e.g. a missing extra
   * gives 0 and then the stored id. With no original number or no contacts permission, a request
   * carrying only the international number is sent straight away; otherwise the progress dialog is
   * shown and the device-contact lookup runs in the background.
   */
  @SuppressLint("MissingPermission") public final void createStandardContact() {
    long memberId = this.memberId;
    if (memberId <= 0) {
      memberId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
    }
    if (TextUtils.isEmpty(originalNumber) || !PermissionManager.hasContactsPermissions(this)) {
      AddContactsRequest2 contactsRequest = new AddContactsRequest2(memberId);
      contactsRequest.addPhoneContact(internationalNumber);
      contactsRequest.contactType = 1;
      ContactsService.getInstance().addStandardContact(contactsRequest);
      // No dialog was shown on this path, so this only has an effect if an earlier showProgress
      // left one open.
      dismissProgress();
    } else {
      showProgress();
      // The lambda needs an effectively final copy, because memberId may have been reassigned
      // above.
      final long finalMemberId = memberId;
      runInBackground(() -> {
        createStandardContactConversation(finalMemberId);
      });
    }
  }

  public final void dismissProgress() {
    // Skips dismissal before showProgress has run and while the activity is finishing.
    if (progressDialog != null && !isFinishing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * Runs on a background thread. Searches device contacts by the original number with separators
   * stripped, then by the international number if nothing matched; the first match supplies name,
   * photo, phone type ordinal and email. The request always uses the international number as the
   * phone. The dialog is dismissed on the UI thread because it is a view.
   */
  public final void createStandardContactConversation(long memberId) {
    String originalPhoneNumber = PhoneNumberStringKt.stripSeparators(originalNumber);
    DeviceContactsManager phoneContactsManager = DeviceContactsManager.INSTANCE;
    List<DeviceContact> deviceContacts = phoneContactsManager.findContactsByPhoneNumber(getApplicationContext(), originalPhoneNumber);
    if (deviceContacts.isEmpty()) {
      deviceContacts = phoneContactsManager.findContactsByPhoneNumber(getApplicationContext(), internationalNumber);
    }
    DeviceContact deviceContact = null;
    if (!deviceContacts.isEmpty()) {
      deviceContact = deviceContacts.get(0);
    }

    AddContactsRequest2 contactsRequest = new AddContactsRequest2(memberId);
    if (deviceContact == null) { //there are no such contact in phone contacts
      contactsRequest.addPhoneContact(internationalNumber);
    } else {
      contactsRequest.addContact(deviceContact.firstName, null, deviceContact.lastName, null, deviceContact.contactPhotoUri, null, internationalNumber, phoneContactsManager.toPhoneType(deviceContact.phoneType).ordinal(), deviceContact.email, true);
    }
    contactsRequest.contactType = 1;
    ContactsService.getInstance().addStandardContact(contactsRequest);
    executeOnUiThread(this::dismissProgress);
  }

  /**
   * The bus may call from any thread, so deliverOnMainThread passes each payload to its UI-thread
   * handler; unknown event types are ignored.
   */
  @Override public void onUiEvent(String eventType, Object eventData) {
    switch (eventType) {
      case "EVENT_CONVERSATION_CREATED": {
        deliverOnMainThread(this::handleConversationCreated, eventData);
        break;
      }
      case "EVENT_CONVERSATION_CREATED_FAILURE": {
        deliverOnMainThread(this::handleConversationFailure, eventData);
        break;
      }
      case "EVENT_ADD_STANDARD_CONTACT": //standard contact added
      {
        deliverOnMainThread(this::handleStandardContactCreated, eventData);
        break;
      }
      case "EVENT_ADD_STANDARD_CONTACT_FAILURE": {
        deliverOnMainThread(this::handleStandardContactFailure, eventData);
        break;
      }
    }
  }

  /**
   * Finishing keeps Back from returning to this loading screen.
   */
  public final void openConversation(Long conversationId) {
    ConversationNavigator.showConversation(this, conversationId);
    finish();
  }

  /**
   * Checks run in order and the first case-insensitive match wins.
   */
  public final void dispatchAction() {
    if (action.equalsIgnoreCase(ACTION_CREATE_CONVERSATION)) {
      createSecureConversation();
    } else if (action.equalsIgnoreCase(ACTION_CREATE_STD_CONTACT)) {
      createStandardContact();
    } else if (action.equalsIgnoreCase(ACTION_CREATE_SHOW_ERROR)) {
      showMbnNotFoundError();
    } else if (action.equalsIgnoreCase(ACTION_PHONE_NUMBER_INVALID_ERROR)) {
      showInvalidNumberError();
    }
  }

  public final void showInvalidNumberError() {
    loadingSpinner.setVisibility(View.INVISIBLE);
    loadingText.setText(getString(R.string.invalidNumber));
  }

  public final void showMbnNotFoundError() {
    loadingSpinner.setVisibility(View.INVISIBLE);
    loadingText.setText(getString(R.string.messagingMbnNotFound));
  }

  /**
   * Not cancelable, so the user cannot dismiss it during the lookup; only dismissProgress closes
   * it.
   */
  public final void showProgress() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(false);
    progressDialog.setMessage(getString(R.string.searchContactsProgress));
    progressDialog.show();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    setRequiresUnlock(false);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_startup);
    if (!isToolbarDisabled()) {
      initToolbar();
    }
    rootView = findViewById(R.id.rootContainer);
    loadingText = findViewById(R.id.loading_text);
    loadingSpinner = findViewById(R.id.loading_spinner);
    reportProblemButton = findViewById(R.id.reportProblemButton);
    retryButton = findViewById(R.id.retryButton);

    // Nothing on this screen attaches actions to these buttons, so they are kept hidden.
    reportProblemButton.setVisibility(View.INVISIBLE);
    retryButton.setVisibility(View.INVISIBLE);

    Intent intent = getIntent();
    memberId = intent.getLongExtra(EXTRA_MEMBER_ID, 0L);
    action = intent.getStringExtra(EXTRA_ACTION);
    contactType = intent.getStringExtra(EXTRA_CONTACT_TYPE);
    internationalNumber = intent.getStringExtra(EXTRA_INTERNATIONAL_NUMBER);
    originalNumber = intent.getStringExtra(EXTRA_ORIGINAL_NUMBER);

    // Subscribing before dispatchAction makes sure results from work started there are not missed.
    registerEvents();
    if (FeatureFlags2.edgeToEdgeEnabled) {
      ToastUtils.applyPadding(rootView, false, true, false, true, false);
    }
    // Shows the spinner and progress text first; error paths and failure handlers then hide the
    // spinner and replace the text.
    if (!loadingSpinner.isShown()) {
      loadingSpinner.setVisibility(View.VISIBLE);
    }
    loadingText.setText(R.string.conversationsCreateProgressDialogMessage);
    dispatchAction();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Drops the same four subscriptions made in registerEvents so the bus no longer calls this
    // activity.
    EventBus.getInstance().unsubscribe("EVENT_CONVERSATION_CREATED", this);
    EventBus.getInstance().unsubscribe("EVENT_ADD_STANDARD_CONTACT", this);
    EventBus.getInstance().unsubscribe("EVENT_CONVERSATION_CREATED_FAILURE", this);
    EventBus.getInstance().unsubscribe("EVENT_ADD_STANDARD_CONTACT_FAILURE", this);
  }
}
