package biometric;

import android.hardware.biometrics.BiometricPrompt;

import androidx.annotation.NonNull;

/**
 * What a biometric prompt reports. A screen overrides the outcomes it acts on; the others do
 * nothing.
 */
public interface BiometricCallback {
    /** The user matched. */
    default void onSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
    }

    /** The user closed the prompt. */
    default void onCanceled() {
    }

    /** The prompt could not run or gave up, e.g. with no enrolled biometric or too many tries. */
    default void onErrorOccurred() {
    }

    default void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
    }

    default void onAuthenticationError() {
    }

    /** One try did not match; the prompt stays open. */
    default void onAuthenticationFailed() {
    }
}
