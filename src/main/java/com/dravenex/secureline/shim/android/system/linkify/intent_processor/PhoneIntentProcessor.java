package com.dravenex.secureline.shim.android.system.linkify.intent_processor;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.dravenex.sl2.R;

import androidx.annotation.NonNull;

import app.voice.VoiceManager2;
import mime.CallUtils;
import app.phone.PhoneNumberStringKt;

/**
 * Use  : Provide phone number for dialing (assuming the responsibility of resolution with processor)
 */
public class PhoneIntentProcessor extends IntentHandler {

    /**
     * Action handled by this processor
     */
    public static final String ACTION_MYPHONE = "myphone_gen2";
    /**
     * Scheme specific to phone number(s)
     */
    public static final String SCHEME_TEL = "tel";

    public String phoneNumber;

    /**
     * A successful PhoneIntentProcessor is one which will provide the number(and name) for caller to dial
     * Availability of dialer, lookup on resolvers, failure to dial is not the responsibility of this class
     */
    public interface PhoneNumberListener extends IntentHandler.Listener {
        /**
         *
         * @param phoneNumber number to provide to the dialer
         */
        void deliverPhoneNumber(@NonNull String phoneNumber);
    }

    public PhoneIntentProcessor(@NonNull Uri intentUri) {
        valid = parsePhoneNumber(intentUri);
    }

    /**
     * Takes everything after the first colon, so "tel:555-1234" gives index 3 and "555-1234". If
     * the colon is at position 0, or nothing follows it, getSchemeSpecificPart is used instead.
     */
    private boolean parsePhoneNumber(@NonNull Uri intentUri) {

        // Get phone number from request parameters
        String phoneNumberWithScheme = intentUri.toString();
        int index = phoneNumberWithScheme.indexOf(":");
        if(index > 0 && phoneNumberWithScheme.length() > index + 1)
            phoneNumber = phoneNumberWithScheme.substring(index + 1);
        else
            phoneNumber = intentUri.getSchemeSpecificPart();

        // Clean up
        if(phoneNumber != null) {
            // clean up to make it dial-able
            phoneNumber = Uri.decode(phoneNumber);
            // Decoding runs first, so percent-escaped characters are cleaned too. Keypad letters
            // become digits before separators are stripped, so "1-800-ABC" ends as "1800222".
            phoneNumber = PhoneNumberUtils.convertKeypadLettersToDigits(phoneNumber);
            phoneNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
            phoneNumber = PhoneNumberStringKt.stripSeparatorsKeepComma(phoneNumber);
        }

        // The cleaned number is also rejected when it is the literal "null" in any letter case.
        if (phoneNumber == null || phoneNumber.isEmpty() || phoneNumber.equalsIgnoreCase("null")) {
            // reject invalid input
            setError(R.string.invalidRequestParameter, IntentProcessorActivity.FailureCode.INVALID_URI_OR_NOT_SUPPORTED_HOST);
            return false;
        }

        return true;
    }

    @Override
    public boolean isPhoneBased() {
        return true;
    }

    @Override
    public void handleText(@NonNull String text) {
        // The text is delivered as the number without lookup. notifySuccess runs even when no
        // PhoneNumberListener is attached.
        Object thisListener = this.listener;
        PhoneNumberListener listener = thisListener instanceof PhoneNumberListener ?
                (PhoneNumberListener)thisListener : null;
        if(listener != null) {
            listener.deliverPhoneNumber(text);
        }
        notifySuccess();
    }

    @Override
    public boolean execute() {
        if (!valid) {
            notifyError();
            return false;
        }
        Object thisListener = this.listener;
        PhoneNumberListener listener = thisListener instanceof PhoneNumberListener ?
                (PhoneNumberListener) thisListener : null;
        if (listener != null) {
            // Primary emergency numbers bypass lookup and are delivered as given.
            if (lookupEnabled && !VoiceManager2.isPrimaryEmergencyNumber(phoneNumber)) {
                CallUtils.ParsedNumber resolved = resolveNumber(phoneNumber, true);
                if(resolved.isValid) {
                    listener.deliverPhoneNumber(resolved.dialNumber);
                    notifySuccess();
                } else {
                    // An unresolved number is shown to the listener and notifySuccess is not
                    // called.
                    listener.showUnresolvedNumber(phoneNumber);
                }
            } else {
                listener.deliverPhoneNumber(phoneNumber);
                notifySuccess();
            }
        }
        // Once valid, this returns true whatever the listener or lookup outcome.
        return true;
    }
}
