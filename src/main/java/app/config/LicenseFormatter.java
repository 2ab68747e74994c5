/*
 * Turns a licence key into its display label, reading localized strings for two keys from the
 * given context's resources.
 */
package app.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.R;

/** The name a licence is listed under. */
public final class LicenseFormatter {

    private LicenseFormatter() {
    }

    @NonNull
    public static String format(@Nullable LicenseEntity.LicenseKey key, @NonNull Context context) {
        if (key == null) {
            return "";
        }
        switch (key) {
            case SL2O365:
                return context.getString(R.string.cloudContactsExchange);
            case SL2ConferenceCall:
                return context.getString(R.string.conferenceCall);
            // Any other key falls back to its enum constant name, so a new key shows its raw name
            // until it gets a string of its own.
            default:
                return key.name();
        }
    }
}
