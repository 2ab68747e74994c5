/*
 * Reads the shared text from the URI's "text" query parameter when constructed and stores the
 * outcome in valid. execute then always ends in notifyError and returns false: a missing or empty
 * text reports the error set here, and a valid text is answered with a not-supported error.
 */
package com.dravenex.secureline.shim.android.system.linkify.intent_processor;

import android.net.Uri;

import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger3;

public class SharedTextIntentProcessor extends IntentHandler{

    /**
     * Action handled by this processor
     */
    public static final String ACTION_SEND = "send";

    public final String TEXT_KEY = "text";

    @Nullable
    public String sharedText;

    public interface SharedTextListener extends IntentHandler.Listener {
        void deliverText(@NonNull String text);
    }

    public SharedTextIntentProcessor(@NonNull Uri intentUri) {
        valid = parseSharedText(intentUri);
    }

    private boolean parseSharedText(@NonNull Uri intentUri) {
        // getQueryParameter gives null when the key is absent. For example, send?text=hi yields
        // "hi", while send?text= yields an empty string and fails the check below.
        sharedText = intentUri.getQueryParameter(TEXT_KEY);
        if (sharedText == null || sharedText.isEmpty()) {
            Logger3.warn(SharedTextIntentProcessor.class.getSimpleName(), null, "Share text does not exist in extras or empty.");
            errorMessage = "Share text does not exist in extras or empty";
            errorCode = IntentProcessorActivity.FailureCode.INVALID_URI_OR_NOT_SUPPORTED_HOST;
            return false;
        }
        return true;
    }

    @Override
    public boolean isPhoneBased() {
        return false;
    }

    @Override
    public boolean execute() {
        if (!valid) {
            notifyError();
            return false;
        }

        // Replaces any earlier error with the not-supported message and code, so sharedText is
        // never handed to a listener.
        setError(R.string.requestIsNotSupportedInThisVersion, IntentProcessorActivity.FailureCode.IS_NOT_SUPPORTED_IN_THIS_SL2_VERSION);
        notifyError();
        return false;
    }
}
