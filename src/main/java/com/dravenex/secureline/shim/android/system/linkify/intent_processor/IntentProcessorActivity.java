/*
 * Entry screen for external requests. It checks that the user is logged in, lets
 * IntentHandlerFactory build a handler for the incoming intent, picks the account to act for, and
 * runs the handler with itself as listener. Handlers call back into it to open URLs, conversations
 * or a number-confirmation dialog, and to finish. Each finish sets an activity result: RESULT_OK
 * on success, or RESULT_CANCELED with a numeric failure code in EXTRA_FAILURE_ERROR_CODE when a
 * code is given.
 */
package com.dravenex.secureline.shim.android.system.linkify.intent_processor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;


import databinding.IntentProcessorBinding;

import kotlin.Unit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import intents.IntentFactory;
import navigation.UrlOpener;

import mime.AppThemeUtils;
import mime.DialogUtils;

import app.contacts.ContactDataFacade;

import app.dialog.ChangeDefaultAppDialog;
import app.dialog.PhoneNumberDialog;

import app.phone.ToastUtils;

import app.voice.VoiceManager2;

import session.LogoutHelper;

import toast.Toaster;

import util.AppPreferences;

import handlers.IntentHandlerFactory;

/**
 * Handles incoming SL2 intents and reports the result to the caller
 */
public class IntentProcessorActivity extends BaseActivity
    implements PhoneNumberDialog.PhoneNumberListener, CallIntentHandler.LinkListener,
    PhoneIntentProcessor.PhoneNumberListener, SharedTextIntentProcessor.SharedTextListener,
    ChangeDefaultAppDialog.Listener {
  public final String logTag = "IntentProcessorActivity";

  public static final String EXTRA_FAILURE_ERROR_CODE = "com.dravenex.sl2.Extra_FailureErrorCode";

  /**
   * Numeric codes returned to the caller in the result extra, running from 1000 to 1007 in
   * declaration order.
   */
  public enum FailureCode {
    NOT_LOGGED_IN_TO_SL2(1000),
    NO_ID_IN_EXTRAS(1001),
    WRONG_ID_TYPE(1002),
    INVALID_OR_DELETED_CONVERSATION(1003),
    NOT_PARTICIPANT_FOR_THIS_CONVERSATION(1004),
    CANCELED_BY_USER(1005),
    INVALID_URI_OR_NOT_SUPPORTED_HOST(1006),
    IS_NOT_SUPPORTED_IN_THIS_SL2_VERSION(1007);

    public int code;

    FailureCode(int val) {
      this.code = val;
    }

    /**
     * Builds a new array of the same eight constants, in declaration order, on each call.
     */
    public static FailureCode[] allCodes() {
      return new FailureCode[]{
          NOT_LOGGED_IN_TO_SL2,
          NO_ID_IN_EXTRAS,
          WRONG_ID_TYPE,
          INVALID_OR_DELETED_CONVERSATION,
          NOT_PARTICIPANT_FOR_THIS_CONVERSATION,
          CANCELED_BY_USER,
          INVALID_URI_OR_NOT_SUPPORTED_HOST,
          IS_NOT_SUPPORTED_IN_THIS_SL2_VERSION
      };
    }

    public int getCode() {
      return code;
    }

  }

  public IntentProcessorBinding binding;
  public long memberId;
  /**
   * Null until resolveIntent runs, and it stays null when the factory cannot handle the intent.
   */
  @Nullable public IntentHandler processor;

  /**
   * @return
   * <tt>true</tt> if the account session is valid. <tt>false</tt> otherwise.
   */
  private boolean isAccountReady() {
    LogoutHelper.refreshSession();
    if (!AppPreferences.isUserLoggedIn(this)) {
      return false;
    }
    return true;
  }

  /**
   * Returns Unit so it fits the Kotlin function type expected by ToastUtils.runOrFallback.
   */
  private Unit cancelAndFinish() {
    Intent resultIntent = IntentFactory.createResultIntent();
    // This path always reports CANCELED_BY_USER with RESULT_CANCELED.
    resultIntent.putExtra(EXTRA_FAILURE_ERROR_CODE, FailureCode.CANCELED_BY_USER.getCode());
    setResult(RESULT_CANCELED, resultIntent);
    finish();

    return Unit.INSTANCE;
  }

  public final boolean isLoggedIn() {
    return AppPreferences.isUserLoggedIn(this);
  }

  public final boolean resolveIntent(@NonNull Intent intent) {
    processor = IntentHandlerFactory.create(intent);
    return processor != null;
  }

  /**
   * The name, listener and member ID must be set before execute. Handlers resolve numbers with the
   * conversation name, act for the member, and report through the listener while execute runs.
   */
  public final void processConversation() {
    if (processor != null) {
      processor.setConversationName(ContactDataFacade.getInstance().getLabel(memberId));
      processor.setListener(this);
      processor.setMemberId(memberId);
      processor.execute();
    } else {
      showError(R.string.invalidRequestParameter, FailureCode.INVALID_URI_OR_NOT_SUPPORTED_HOST);
    }
  }

  public final void showLoading() {
    binding.progressBar.setVisibility(View.VISIBLE);
    binding.messageText.setVisibility(View.VISIBLE);
    binding.messageText.setText(R.string.loadingProgressRetrievingData);
  }

  @Override
  public void finishWithSuccess() {
    Intent result = IntentFactory.createResultIntent();
    setResult(RESULT_OK, result);
    finish();
  }

  @Override
  public void showUnresolvedNumber(@NonNull String number) {
    // The user's confirmation comes back through onPhoneNumberConfirmed, which hands the number to
    // the handler's handleText.
    DialogUtils.showDialog(this, PhoneNumberDialog.LOG_TAG, PhoneNumberDialog.newInstance(number));
  }

  @Override
  public void deliverPhoneNumber(@NonNull String number) {
    openUrl(number, null);
  }

  @Override
  public void deliverText(@NonNull String plainText) {
    startActivity(IntentFactory.createSharedTextIntent(this, plainText));
  }

  @Override
  public void openConversation(long conversationId, @Nullable Long contactId, @Nullable String message) {
    // A null contact ID is sent as 0.
    startActivity(IntentFactory.createConversationIntent(this,
        conversationId,
        true, false,
        contactId != null ? contactId : 0L,
        message));
  }

  @Override
  public void openUrl(@NonNull String url, @Nullable String displayName) {
    // Emergency numbers go to the system dial intent instead of UrlOpener.
    if (VoiceManager2.isPrimaryEmergencyNumber(url)) {
      startActivity(IntentFactory.createDialIntent(url));
    } else {
      UrlOpener.open(url, displayName);
    }
  }

  @Override
  public void onPhoneNumberConfirmed(boolean updatePreference, @NonNull String phoneNumber) {
    if (processor != null) {
      processor.handleText(phoneNumber);
    }
  }

  @Override
  public void onCancel() {
    showError(R.string.cancelled, FailureCode.CANCELED_BY_USER);
  }

  @Override
  public void onDialogCancel() {
    onCancel();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setSecureScreen(false);
    super.onCreate(savedInstanceState);
    binding = IntentProcessorBinding.inflate(this.getLayoutInflater(), null, false);
    setContentView(binding.root);

    // Loading shows first; every early return below replaces it by finishing with a toast and a
    // failure result.
    showLoading();

    if (!isLoggedIn()) {
      showError(R.string.shareNotLoggedInAlert, FailureCode.NOT_LOGGED_IN_TO_SL2);
      return;
    }
    if (!resolveIntent(getIntent())) {
      showError(R.string.invalidRequestParameter, FailureCode.INVALID_URI_OR_NOT_SUPPORTED_HOST);
      return;
    }
    // The stored member ID is the starting account; the multi-account branch below may replace it.
    memberId = AppPreferences.getLegacyLong(this);
    if (processor == null) {
      showError(R.string.invalidRequestParameter, FailureCode.INVALID_URI_OR_NOT_SUPPORTED_HOST);
      return;
    }
    // With more than one account and no default, the chooser dialog is shown, and processing waits
    // for onAccountSelected. Otherwise a saved default that differs and is still active replaces
    // memberId, and an inactive one is cleared. For example, with accounts A and B, memberId A and
    // an active default B, the handler runs for B.
    boolean hasManyAccounts = ContactDataFacade.getInstance().getIds().size() > 1;
    if (hasManyAccounts && AppThemeUtils.getDefaultAccountId(this) == null) {
      DialogUtils.showDialog(this, ChangeDefaultAppDialog.LOG_TAG,
          ChangeDefaultAppDialog.newInstance(memberId, false, true));
    } else {
      if (hasManyAccounts) {
        Long defaultId = AppThemeUtils.getDefaultAccountId(this);
        if (defaultId != null && defaultId != memberId) {
          boolean defaultAccountExists = ContactDataFacade.getInstance().isActive(defaultId);
          if (defaultAccountExists) {
            ChangeDefaultAppDialog.applyDefaultAccount(this, defaultId);
            memberId = defaultId;
          } else {
            AppThemeUtils.setDefaultAccountId(this, null);
          }
        }
      }
      processConversation();
    }

    // finishes as cancelled by the user when triggered
    ToastUtils.runOrFallback(this, true, () -> IntentProcessorActivity.this.cancelAndFinish());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Releasing clears the handler's listener and, for subscribing handlers, their event
    // subscriptions, so late events no longer reach this activity.
    if (processor != null) {
      processor.release();
    }
  }

  @Override
  public void showError(@StringRes @Nullable Integer message, @Nullable FailureCode errorCode) {
    String errMsg = (message != null) ? this.getString(message) : null;
    finishWithError(errMsg, errorCode);
  }

  @Override
  public void finishWithError(@Nullable String message, @Nullable FailureCode errorCode) {
    // A null message skips the toast, and a null code leaves the extra out, so the caller gets
    // only RESULT_CANCELED.
    if (message != null) {
      Toaster.show(message, Toast.LENGTH_SHORT, false);
    }

    Intent result = IntentFactory.createResultIntent();
    if (errorCode != null) {
      result.putExtra(IntentProcessorActivity.EXTRA_FAILURE_ERROR_CODE, errorCode.getCode());
    }

    setResult(RESULT_CANCELED, result);
    finish();
  }

  @Override
  public void onAccountSelected(long id) {
    // Processing resumes here with the account chosen in the dialog.
    memberId = id;
    processConversation();
  }
}
