/*
 * Stores push token state in a private SharedPreferences file: a registration flag, the token
 * string and whether the server has accepted the token. Every accessor goes through getPrefs,
 * which opens the file once and caches it in a static field, so the first Context passed in
 * decides the instance used afterwards. Writes use apply, so they reach disk asynchronously but
 * are visible at once to later reads in the same process.
 */
package gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class to keep track of push token status refresh
 */
public class GcmPreferences {

    public static final String KEY_IS_GCM_REGISTERED = "is_gcm_registered";
    public static final String KEY_PUSH_TOKEN = "push_token";
    public static final String KEY_IS_PUSH_TOKEN_UPDATED = "is_push_token_updated_at_server";

    public static final String PREFS_NAME = "GCM_PREFERENCES";
    /**
     * Cached lazily by getPrefs and null until the first accessor call.
     */
    public static SharedPreferences prefs = null;

    public static String getPushToken(final Context context) {
        // Returns an empty string, not null, when no token has been stored yet.
        return getPrefs(context).getString(KEY_PUSH_TOKEN, "");
    }

    public static SharedPreferences getPrefs(final Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void logPreferenceState(final Context context) {
        final boolean isGcmRegistered = isGcmRegistered(context);
        final boolean isPushTokenUpdated = isPushTokenUpdatedAtServer(context);
        final String pushToken = getPushToken(context);
    }

    public static boolean isGcmRegistered(final Context context) {
        return getPrefs(context).getBoolean(KEY_IS_GCM_REGISTERED, false);
    }

    public static boolean isPushTokenUpdatedAtServer(final Context context) {
        return getPrefs(context).getBoolean(KEY_IS_PUSH_TOKEN_UPDATED, false);
    }

    /**
     * Takes the value before the Context, the reverse of setPushTokenUpdatedAtServer.
     */
    public static void setGcmRegistered(final boolean isNeedToUpdate, final Context context) {
        getPrefs(context).edit().putBoolean(KEY_IS_GCM_REGISTERED, isNeedToUpdate).apply();
    }

    public static void setPushToken(final String pushToken, final Context context) {
        getPrefs(context).edit().putString(KEY_PUSH_TOKEN, pushToken).apply();
    }

    public static void setPushTokenUpdatedAtServer(final Context context,
                                                   final boolean isUpdatedAtServer) {
        getPrefs(context).edit().putBoolean(KEY_IS_PUSH_TOKEN_UPDATED, isUpdatedAtServer).apply();
    }

}
