/*
 * Holds the state and reporting shared by intent handlers: parsed validity, error text and code,
 * the host listener, the acting member and a conversation name. A host sets the listener, member
 * ID and conversation name, then calls execute. Subclasses finish through notifySuccess or
 * notifyError, which forward to the listener's finishWithSuccess or finishWithError along with the
 * stored error. release clears the listener, so any later notification does nothing.
 */
package com.dravenex.secureline.shim.android.system.linkify.intent_processor;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import mime.CallUtils;

/**
 * Base for handlers that parse an incoming intent and process the request
 */
abstract public class IntentHandler {
  /**
   * Callbacks a host implements to receive handler results; the activity in this package
   * implements all of them.
   */
  public interface Listener {
    void showUnresolvedNumber(@NonNull String candidate);

    void finishWithSuccess();

    void finishWithError(@Nullable String message, @Nullable IntentProcessorActivity.FailureCode errorCode);

    void showError(@StringRes @Nullable Integer message, @Nullable IntentProcessorActivity.FailureCode errorCode);

    void openConversation(long conversationId, @Nullable Long contactId, @Nullable String message);
  }

  /**
   * Both flags start true in the constructor; only lookup has a setter in this class.
   */
  public boolean lookupEnabled;
  public boolean searchEnabled;

  public long memberId;
  @Nullable public String errorMessage;
  @Nullable public IntentProcessorActivity.FailureCode errorCode;
  public boolean valid;
  /**
   * Kept as Object so subclasses can test it against their own interfaces, such as LinkListener. A
   * value that is not a Listener makes the notify methods silent.
   */
  @Nullable public Object listener;
  @Nullable public String conversationName;

  public IntentHandler() {
    lookupEnabled = true;
    searchEnabled = true;
  }

  @CallSuper
  public void release() {
    listener = null;
  }

  public abstract boolean execute();

  public void handleText(@NonNull String phoneNumber) {
    // subclasses handle a confirmed number
  }

  public final void setLookupEnabled(boolean enabled) {
    lookupEnabled = enabled;
  }

  public void setMemberId(long memberId) {
    this.memberId = memberId;
  }

  public final void setErrorResource(@StringRes @Nullable Integer message) {
    setError(message, null);
  }

  /**
   * A resource ID is turned into text at once through the application context, so the stored
   * message is already localized text. A null resource clears the text.
   */
  public final void setError(@StringRes @Nullable Integer message, @Nullable IntentProcessorActivity.FailureCode errorCode) {
    this.errorMessage = message != null ? CTAppExtension.getAppContext().getString(message) : null;
    this.errorCode = errorCode;
  }

  public final void setErrorMessageOnly(@Nullable String message) {
    this.errorMessage = message;
    errorCode = null;
  }

  public final void setErrorDetails(@Nullable String message, @Nullable IntentProcessorActivity.FailureCode errorCode) {
    this.errorMessage = message;
    this.errorCode = errorCode;
  }

  public final void setListener(@Nullable Object listener) {
    this.listener = listener;
  }

  public final void setValid(boolean valid) {
    this.valid = valid;
  }

  public void setConversationName(@Nullable String name) {
    this.conversationName = name;
  }

  /**
   * A number starting with "+" is treated as already dialable and returned valid without parsing;
   * for example, "+15551234" passes unchanged. Any other number is parsed with the conversation
   * name that the host set.
   */
  public final CallUtils.ParsedNumber resolveNumber(@NonNull String phone, boolean intlNumberPreferred) {
    if (phone.startsWith("+")) {
      CallUtils.ParsedNumber result = new CallUtils.ParsedNumber();
      result.isValid = true;
      result.dialNumber = phone;
      return result;
    } else {
      return CallUtils.parsePhoneNumber(phone, conversationName, intlNumberPreferred);
    }
  }

  /**
   * The error fields must be set before this call, because whatever they hold is forwarded,
   * including nulls.
   */
  public final void notifyError() {
    Listener hostActivity = listener instanceof Listener ? (Listener) listener : null;
    if (hostActivity != null) {
      hostActivity.finishWithError(errorMessage, errorCode);
    }
  }

  public final void notifySuccess() {
    Listener hostActivity = listener instanceof Listener ? (Listener) listener : null;
    if (hostActivity != null) {
      hostActivity.finishWithSuccess();
    }
  }

  public long getMemberId() {
    return memberId;
  }

  @Nullable
  public final String getErrorMessage() {
    return errorMessage;
  }

  @Nullable
  public final IntentProcessorActivity.FailureCode getErrorCode() {
    return errorCode;
  }

  @Nullable
  public final Object getListener() {
    return listener;
  }

  @Nullable
  public String getConversationName() {
    return conversationName;
  }

  public final boolean isLookupEnabled() {
    return lookupEnabled;
  }

  public final boolean isValid() {
    return valid;
  }

  public final boolean isSearchEnabled() {
    return searchEnabled;
  }

  public abstract boolean isPhoneBased();
}
