package account;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import keystore.BioKeyHelper;

/**
 * Keeps the account remembered from the last sign-in, the last user name typed, and the biometric
 * credentials (encrypted by the caller) by account name, in the app's private preferences.
 */
public final class AccountUtils {
    static final String FILE = "accounts";
    static final String KEY_USERNAME = "username";
    static final String KEY_PASSWORD = "password";
    static final String KEY_DOMAIN = "domain";
    static final String KEY_REMEMBER = "rememberMe";
    static final String KEY_LAST_USERNAME = "lastUsername";
    static final String KEY_CREDENTIAL = "credential.";

    private AccountUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The remembered account, or null when none is. */
    @Nullable
    public static AccountInfo getAccountInfo(@NonNull Context context) {
        SharedPreferences prefs = prefs(context);
        String username = prefs.getString(KEY_USERNAME, null);
        if (username == null) {
            return null;
        }
        String password = prefs.getString(KEY_PASSWORD, "");
        password = password.isEmpty() ? "" : new BioKeyHelper().decrypt(password);
        AccountInfo info = new AccountInfo(username, password != null ? password : "", prefs.getString(KEY_DOMAIN, ""));
        info.rememberMe = prefs.getBoolean(KEY_REMEMBER, false);
        info.accountId = username;
        info.bioData = prefs.getString(KEY_CREDENTIAL + username, null);
        return info;
    }

    /** The remembered account when it is the one kept under accountId, else null. */
    @Nullable
    public static AccountInfo findEntry(@NonNull Context context, @NonNull String accountId) {
        AccountInfo info = getAccountInfo(context);
        return info != null && accountId.equals(info.accountId) ? info : null;
    }

    /** Remembers the account in place of any earlier one, its password encrypted (dropped when it can't be). */
    public static void saveAccount(@NonNull Context context, @NonNull AccountInfo info) {
        prefs(context).edit()
                .putString(KEY_USERNAME, info.username)
                .putString(KEY_PASSWORD, info.password.isEmpty() ? "" : new BioKeyHelper().encryptToString(info.password))
                .putString(KEY_DOMAIN, info.domain)
                .putBoolean(KEY_REMEMBER, info.rememberMe)
                .apply();
    }

    public static void setLastUsername(@NonNull Context context, @NonNull String username) {
        prefs(context).edit().putString(KEY_LAST_USERNAME, username).apply();
    }

    @Nullable
    public static String getLastUsername(@NonNull Context context) {
        return prefs(context).getString(KEY_LAST_USERNAME, null);
    }

    /** Forgets the remembered account and its stored credential. */
    public static void deleteAccounts(@NonNull Context context) {
        AccountInfo info = getAccountInfo(context);
        SharedPreferences.Editor editor = prefs(context).edit()
                .remove(KEY_USERNAME).remove(KEY_PASSWORD).remove(KEY_DOMAIN).remove(KEY_REMEMBER);
        if (info != null) {
            editor.remove(KEY_CREDENTIAL + info.username);
        }
        editor.apply();
    }

    /** Replaces the biometric credential kept for accountId (re-encrypted by the caller); true when written. */
    public static boolean updateBioData(@NonNull Context context, @NonNull String accountId, @NonNull String encrypted) {
        return prefs(context).edit().putString(KEY_CREDENTIAL + accountId, encrypted).commit();
    }

    /** Turns Biometric ID off for accountId: its kept biometric credential is dropped. */
    public static void disableBiometric(@NonNull Context context, @NonNull String accountId) {
        prefs(context).edit().remove(KEY_CREDENTIAL + accountId).apply();
    }

    /** Keeps a credential that the caller encrypted, under the account's name. */
    public static void storeCredential(@NonNull Context context, @NonNull String name, @NonNull String encrypted) {
        prefs(context).edit().putString(KEY_CREDENTIAL + name, encrypted).apply();
    }
}
