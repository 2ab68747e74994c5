/*
 * authenticate builds a platform BiometricPrompt from BiometricData, starts it, and routes every
 * result into the given BiometricCallback. The Activity supplies both the prompt's context and the
 * main executor. That executor delivers every prompt callback, the negative button's included, so
 * receivers can touch views directly. Nothing is stored between calls.
 */
package biometric;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows the system's biometric prompt and reports its outcome to a BiometricCallback: a match to
 * onSucceeded and onAuthenticationSucceeded, a cancel to onCanceled, an error to onErrorOccurred
 * and onAuthenticationError. Before Android 9 there is no prompt, which is reported as an error.
 */
public final class BiometricAuthentication {
    /**
     * A shared instance with no fields; the private constructor keeps it the only one.
     */
    public static final BiometricAuthentication instance = new BiometricAuthentication();

    /** The prompt's texts. */
    public static final class BiometricData {
        @NonNull public final String title;
        @Nullable public final String subtitle;
        @Nullable public final String description;
        @NonNull public final String negativeText;

        public BiometricData(@NonNull String title, @Nullable String subtitle, @Nullable String description,
                             @NonNull String negativeText) {
            this.title = title;
            this.subtitle = subtitle;
            this.description = description;
            this.negativeText = negativeText;
        }
    }

    private BiometricAuthentication() {
    }

    public void authenticate(@NonNull Activity activity, @NonNull BiometricData data, @NonNull BiometricCallback callback) {
        // BiometricPrompt exists only from API 28 (P). Below that, both error methods fire at
        // once, synchronously inside this call, and no prompt is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            callback.onErrorOccurred();
            callback.onAuthenticationError();
            return;
        }
        // The title and the negative button are set on every call. Tapping the negative button
        // goes straight to onCanceled, with no error method called.
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity)
                .setTitle(data.title)
                .setNegativeButton(data.negativeText, activity.getMainExecutor(), (dialog, which) -> callback.onCanceled());
        // A null subtitle or description is simply not set, so the prompt shows no such line.
        if (data.subtitle != null) {
            builder.setSubtitle(data.subtitle);
        }
        if (data.description != null) {
            builder.setDescription(data.description);
        }
        builder.build().authenticate(new CancellationSignal(), activity.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Both cancel codes go to onCanceled alone. Any other code, such as a
                        // lockout, calls onErrorOccurred and then onAuthenticationError.
                        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED
                                || errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED) {
                            callback.onCanceled();
                        } else {
                            callback.onErrorOccurred();
                            callback.onAuthenticationError();
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        // The same result object goes to both methods, onSucceeded first.
                        callback.onSucceeded(result);
                        callback.onAuthenticationSucceeded(result);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // Only this method fires for a try that does not match; neither onCanceled
                        // nor the error methods are called.
                        callback.onAuthenticationFailed();
                    }
                });
    }
}
