/*
 * Turns a call request URI into a phone number and optional display name, then hands the number to
 * the host through LinkListener.openUrl. The constructor parses the query and records validity.
 * execute either passes the number straight through, or resolves it first when lookup is on and it
 * is not the primary emergency number. A number that cannot be resolved goes to the host's
 * confirmation prompt, and the confirmed number returns through handleText.
 */
package com.dravenex.secureline.shim.android.system.linkify.intent_processor;

import android.net.Uri;

import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.phone.PhoneNumberStringKt;

import app.voice.VoiceManager2;

import mime.CallUtils;

/**
 * Parse incoming intent and extract phone number if it is present. Will call
 *   <code>LinkListener::openUrl</code> method if parsed data is valid
 */
public class CallIntentHandler extends IntentHandler {
  public static final String ACTION_CALL = "call";

  /**
   * Host callback for opening a dial URL; the activity implements it alongside the base Listener.
   */
  public interface LinkListener extends Listener {
    void openUrl(@NonNull String url, @Nullable String contactName);
  }

  public final String phoneKey = "phone";
  public final String displayNameKey = "displayName";

  @Nullable public String phoneNumber;
  @Nullable public String displayName;

  public CallIntentHandler(@NonNull Uri uri) {
    this.setValid(parseUri(uri));
  }

  /**
   * Separators are stripped but commas are kept. An absent, empty or literal "null" phone value
   * then marks the request invalid with INVALID_URI_OR_NOT_SUPPORTED_HOST, while the display name
   * is read either way.
   */
  private boolean parseUri(@NonNull Uri uri) {
    this.phoneNumber = uri.getQueryParameter(phoneKey);
    if (this.phoneNumber != null) {
      this.phoneNumber = PhoneNumberStringKt.stripSeparatorsKeepComma(phoneNumber);
    }
    this.displayName = uri.getQueryParameter(displayNameKey);

    if (this.phoneNumber == null || this.phoneNumber.isEmpty() || this.phoneNumber.equalsIgnoreCase("null")) {
      setError(R.string.invalidRequestParameter, IntentProcessorActivity.FailureCode.INVALID_URI_OR_NOT_SUPPORTED_HOST);
      return false;
    } else {
      return true;
    }
  }

  @Override
  public void handleText(@NonNull String plainText) {
    LinkListener listener = getListener() instanceof LinkListener ? (LinkListener)getListener() : null;
    if (listener != null) {
      listener.openUrl(plainText, this.displayName);
    }
    notifySuccess();
  }

  @Override
  public boolean execute() {
    // hand over the request to caller only when
    //   1) request is valid
    //   2) it is associated with listener

    if (!isValid()) {
      notifyError();
      return false;
    } else {
      LinkListener listener = getListener() instanceof LinkListener ? (LinkListener)getListener() : null;
      if (listener != null) {
        // Emergency numbers skip resolution, so they reach openUrl unchanged.
        if (isLookupEnabled() && !VoiceManager2.isPrimaryEmergencyNumber(phoneNumber)) {
          CallUtils.ParsedNumber numberInfo = resolveNumber(phoneNumber, true);
          if (numberInfo.isValid) {
            listener.openUrl(numberInfo.dialNumber, displayName);
            notifySuccess();
          } else {
            // Nothing is reported here; the request stays open until the user confirms a number,
            // which arrives in handleText.
            listener.showUnresolvedNumber(phoneNumber);
          }
        } else {
          listener.openUrl(phoneNumber, this.displayName);
          notifySuccess();
        }
      }
    }

    // Returns true for any valid request, even when no LinkListener is attached and nothing is
    // delivered.
    return true;
  }

  @Override
  public boolean isPhoneBased() {
    return true;
  }
}
