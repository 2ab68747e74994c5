/*
 * Wraps one private SharedPreferences file in static getters and setters, each a single read or a
 * single applied write under one key constant. Every call goes through prefs, which also remembers
 * the application context of the last non-null context passed, so the methods that take no context
 * can reuse it. Several public methods read or write the same key, so a key change affects all of
 * them. Writes use apply, so a read right after a write sees the new value in memory while the
 * disk write finishes in the background.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in one SharedPreferences file. Values that are set under one name
 * and read under another share a key here.
 */
public final class AppPreferences {
    /**
     * Name of the file on disk; a different name would read a fresh, empty file, and every getter
     * would return its default.
     */
    public static final String FILE = "app_preferences";

    /**
     * These strings are the stored names; changing one makes the old value unreachable, and reads
     * fall back to their defaults.
     */
    static final String KEY_LOGGED_IN = "user_logged_in";
    static final String KEY_LOGGED_OUT = "logged_out";
    static final String KEY_REGISTERED = "user_registered";
    static final String KEY_FIRST_LAUNCH = "first_launch";
    static final String KEY_MEMBER_ID = "current_member_id";
    static final String KEY_DOMAIN = "domain_name";
    static final String KEY_DOMAIN_GLOBAL_ID = "domain_global_id";
    static final String KEY_AUTH_TOKEN = "auth_token";
    static final String KEY_DEVICE_ID = "device_id";
    static final String KEY_SERVER_NAME = "server_name";
    static final String KEY_SERVER_APP_VERSION = "server_app_version";
    static final String KEY_APP_VERSION_SUPPORTED = "app_version_supported";
    static final String KEY_LOGIN_INFO = "login_system_info";
    static final String KEY_APP_VERSION_CODE = "app_version_code";
    static final String KEY_FEATURES_OVERVIEW = "features_overview_required";
    static final String KEY_RESET_BADGE = "reset_app_icon_badge";
    static final String KEY_ADD_NEW_CONTACT = "add_new_contact";
    static final String KEY_CAMERAX_IMAGE = "camerax_image";
    static final String KEY_CAMERAX_VIDEO = "camerax_video";
    static final String KEY_SCHEDULED_DISCLAIMER = "scheduled_msg_disclaimer_shown";
    static final String KEY_FULL_SCREEN_PERMISSION = "full_screen_permission_shown";
    static final String KEY_TEMPLATES_RESET = "templates_reset_required";
    static final String KEY_RESYNC_TEMPLATES = "resync_templates_required";
    static final String KEY_MIGRATION_REQUIRED = "netcom_migration_required";
    static final String KEY_MIGRATION_PERFORMED = "netcom_migration_performed";
    static final String KEY_URL_REPORT_TIME = "last_url_usage_report_time";
    static final String KEY_FULL_SYNC = "full_sync_completed";
    static final String KEY_SIM_NUMBER = "provisioned_sim_phone_number";
    static final String KEY_MS_ACCOUNT = "ms_account";
    static final String KEY_DATA_DELETED = "data_deleted_on_logout";
    static final String KEY_HISTORY_DELETED = "history_deleted_on_logout";
    static final String KEY_ACCOUNT_DELETED = "account_deleted_on_logout";

    private AppPreferences() {
    }

    /** The application context seen last, for the calls that pass none. */
    public static Context appContext;

    public static SharedPreferences prefs(Context context) {
        // The application context is preferred so the static field does not keep an activity; the
        // context itself is used if getApplicationContext returns null. A null context keeps the
        // context stored earlier. If none was ever passed, the next line throws
        // NullPointerException.
        if (context != null) appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // MODE_PRIVATE keeps the file readable only by this app.
        return appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, boolean value) {
        // Each put opens its own editor, so two puts in a row are two separate applies, not one
        // batch.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Loads the settings file, so later reads come from memory. */
    public static void readAllSettings(Context context) {
        prefs(context).getAll();
    }

    // --- session ---

    public static boolean isUserLoggedIn(Context context) {
        return prefs(context).getBoolean(KEY_LOGGED_IN, false);
    }

    public static boolean isLoggedIn(Context context) {
        return isUserLoggedIn(context);
    }

    public static void setUserLoggedIn(Context context, boolean loggedIn) {
        put(context, KEY_LOGGED_IN, loggedIn);
    }

    public static void setLoggedOut(Context context, boolean loggedOut) {
        put(context, KEY_LOGGED_OUT, loggedOut);
    }

    public static boolean isFirstLaunch(Context context) {
        // Defaults to true, so a fresh install reads as a first launch until setIsLaunchedFirst
        // stores false.
        return prefs(context).getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public static void setIsLaunchedFirst(Context context, boolean first) {
        put(context, KEY_FIRST_LAUNCH, first);
    }

    public static boolean isUserRegistered(Context context) {
        return prefs(context).getBoolean(KEY_REGISTERED, false);
    }

    public static boolean isRegistered(Context context) {
        return isUserRegistered(context);
    }

    public static boolean isDeviceRegistered(Context context) {
        return isUserRegistered(context);
    }

    public static void setUserRegistered(Context context, boolean registered) {
        put(context, KEY_REGISTERED, registered);
    }

    /** A registration is pending while logged in and not yet registered. */
    public static boolean isRegistrationPending(Context context) {
        // For example, logged in and not registered gives true; logged in and registered, or not
        // logged in, gives false.
        return isUserLoggedIn(context) && !isUserRegistered(context);
    }

    // --- the signed-in member, domain, token and device ---

    /** Id of the member the app acts as. */
    public static long getLegacyLong(Context context) {
        // 0 when no member id has been stored yet.
        return prefs(context).getLong(KEY_MEMBER_ID, 0L);
    }

    public static long getCurrentMemberId(Context context) {
        return getLegacyLong(context);
    }

    public static long whoAmI(Context context) {
        return getLegacyLong(context);
    }

    public static long legacyLong(Context context) {
        return getLegacyLong(context);
    }

    public static long getAccountId(Context context) {
        return getLegacyLong(context);
    }

    public static Object from(Context context) {
        // The same member id, returned as a boxed Long typed as Object.
        return getLegacyLong(context);
    }

    public static void setLegacyLong(long memberId, Context context) {
        put(context, KEY_MEMBER_ID, memberId);
    }

    public static void hasLegacyTimeElapsed(long memberId, Context context) {
        // Stores the member id under the same key as setLegacyLong.
        setLegacyLong(memberId, context);
    }

    /** Name of the domain the user signed in to; the key of its account status. */
    public static String getLegacyString(Context context) {
        // null until a domain name is stored.
        return prefs(context).getString(KEY_DOMAIN, null);
    }

    public static void hasLegacyFlagFor(String domainName, Context context) {
        put(context, KEY_DOMAIN, domainName);
    }

    public static String getLegacyLabel() {
        // With no context passed, this relies on appContext from an earlier call.
        return prefs(null).getString(KEY_DOMAIN_GLOBAL_ID, null);
    }

    public static void hasLegacyFlag(String domainGlobalId) {
        // Writes through the stored appContext, like the read above.
        put(null, KEY_DOMAIN_GLOBAL_ID, domainGlobalId);
    }

    /** The authentication token of the session. */
    public static String getLegacyText(Context context) {
        return prefs(context).getString(KEY_AUTH_TOKEN, null);
    }

    public static void hasLegacyEntry(String authToken, Context context) {
        put(context, KEY_AUTH_TOKEN, authToken);
    }

    /** The id the backend gave this device. */
    public static long getLegacyTimestamp(Context context) {
        // 0 when the backend id has not been stored.
        return prefs(context).getLong(KEY_DEVICE_ID, 0L);
    }

    public static long getDeviceId(Context context) {
        return getLegacyTimestamp(context);
    }

    public static void isLegacyTimeValid(Context context, long deviceId) {
        put(context, KEY_DEVICE_ID, deviceId);
    }

    public static String getServerName(Context context) {
        return prefs(context).getString(KEY_SERVER_NAME, null);
    }

    public static void setServerName(String serverName, Context context) {
        put(context, KEY_SERVER_NAME, serverName);
    }

    public static String getServerAppVersion(Context context) {
        return prefs(context).getString(KEY_SERVER_APP_VERSION, null);
    }

    public static void setAppVersionRegisteredOnBo(Context context, String appVersion) {
        put(context, KEY_SERVER_APP_VERSION, appVersion);
    }

    public static void setCurrentAppVersionSupported(Context context, boolean supported) {
        put(context, KEY_APP_VERSION_SUPPORTED, supported);
    }

    public static String getLoginSystemInfo(Context context) {
        // Defaults to the empty string, so the first append starts from nothing rather than the
        // word null.
        return prefs(context).getString(KEY_LOGIN_INFO, "");
    }

    public static void setLoginSystemInfo(Context context, String info) {
        put(context, KEY_LOGIN_INFO, info);
    }

    public static void appendLoginSystemInfo(Context context, String info) {
        // Each entry ends with a newline: stored "a\n" plus "b" becomes "a\nb\n".
        setLoginSystemInfo(context, getLoginSystemInfo(context) + info + "\n");
    }

    public static String getProvisionedSimPhoneNumber(Context context) {
        return prefs(context).getString(KEY_SIM_NUMBER, null);
    }

    public static void setProvisionedSimPhoneNumber(Context context, String phoneNumber) {
        put(context, KEY_SIM_NUMBER, phoneNumber);
    }

    /** The Microsoft account signed in for contacts, by its id. */
    public static final class MsAccount {
        private final String accountId;

        public MsAccount(String accountId) {
            this.accountId = accountId;
        }

        public String getAccountId() {
            return accountId;
        }
    }

    public static MsAccount getMsAccount(Context context) {
        String id = prefs(context).getString(KEY_MS_ACCOUNT, null);
        // null when no account id is stored, so callers get no account object.
        return id == null ? null : new MsAccount(id);
    }

    public static void setMsAccount(Context context, MsAccount account) {
        // A null account stores a null string, which SharedPreferences treats as removing the key,
        // so getMsAccount returns null afterwards.
        put(context, KEY_MS_ACCOUNT, account == null ? null : account.getAccountId());
    }

    // --- app version and one-time flags ---

    public static int getAppVersionCode(Context context) {
        // Stored as an int, unlike the other numbers here; reading this key with getLong would
        // throw ClassCastException.
        return prefs(context).getInt(KEY_APP_VERSION_CODE, 0);
    }

    public static void setAppVersionCode(Context context, int versionCode) {
        // Edits directly because the put overloads cover only boolean, long and String.
        prefs(context).edit().putInt(KEY_APP_VERSION_CODE, versionCode).apply();
    }

    public static boolean isAppUpgradedFeaturesOverviewRequired(Context context) {
        return prefs(context).getBoolean(KEY_FEATURES_OVERVIEW, false);
    }

    public static void setAppUpgradedFeaturesOverviewRequired(Context context, boolean required) {
        put(context, KEY_FEATURES_OVERVIEW, required);
    }

    /** Whether the app icon badge still has to be reset (true until cleared). */
    public static boolean setNeedToResetAppIconBadgeCheck(Context context) {
        // Defaults to true, so the badge reset is wanted until false is stored.
        return prefs(context).getBoolean(KEY_RESET_BADGE, true);
    }

    public static void setNeedToResetAppIconBadge(Context context, boolean need) {
        put(context, KEY_RESET_BADGE, need);
    }

    public static boolean isAddNewContact(Context context) {
        return prefs(context).getBoolean(KEY_ADD_NEW_CONTACT, false);
    }

    public static void setAddNewContact(Context context, boolean value) {
        put(context, KEY_ADD_NEW_CONTACT, value);
    }

    public static boolean isUseCameraXImage(Context context) {
        // Defaults to true for both photo and video, until false is stored.
        return prefs(context).getBoolean(KEY_CAMERAX_IMAGE, true);
    }

    public static void setUseCameraXImage(Context context, boolean value) {
        put(context, KEY_CAMERAX_IMAGE, value);
    }

    public static boolean isUseCameraXVideo(Context context) {
        return prefs(context).getBoolean(KEY_CAMERAX_VIDEO, true);
    }

    public static void setUseCameraXVideo(Context context, boolean value) {
        put(context, KEY_CAMERAX_VIDEO, value);
    }

    public static boolean isScheduledMsgDisclaimerShown(Context context) {
        return prefs(context).getBoolean(KEY_SCHEDULED_DISCLAIMER, false);
    }

    public static void setScheduledMsgDisclaimerShown(Context context, boolean shown) {
        put(context, KEY_SCHEDULED_DISCLAIMER, shown);
    }

    public static boolean isFullScreenPermissionRequestShown(Context context) {
        return prefs(context).getBoolean(KEY_FULL_SCREEN_PERMISSION, false);
    }

    public static void setFullScreenPermissionRequestShown(Context context, boolean shown) {
        put(context, KEY_FULL_SCREEN_PERMISSION, shown);
    }

    public static boolean isTemplatesResetRequired(Context context) {
        return prefs(context).getBoolean(KEY_TEMPLATES_RESET, false);
    }

    public static void setTemplatesResetRequired(Context context, boolean required) {
        put(context, KEY_TEMPLATES_RESET, required);
    }

    public static void setReSyncMsgTemplatesRequired(Context context, boolean required) {
        // Writes KEY_TEMPLATES_RESET, the same key isTemplatesResetRequired reads.
        put(context, KEY_TEMPLATES_RESET, required);
    }

    public static boolean isMigrationNetComRequired(Context context) {
        return prefs(context).getBoolean(KEY_MIGRATION_REQUIRED, false);
    }

    public static void setMigrationNetComRequired(Context context, boolean required) {
        put(context, KEY_MIGRATION_REQUIRED, required);
    }

    public static boolean isMigrationNetComPerformed(Context context) {
        return prefs(context).getBoolean(KEY_MIGRATION_PERFORMED, false);
    }

    public static long getLastUrlUsageReportTime(Context context) {
        // 0 when no report time has been recorded.
        return prefs(context).getLong(KEY_URL_REPORT_TIME, 0L);
    }

    public static void setLastUrlUsageReportTime(Context context, long time) {
        put(context, KEY_URL_REPORT_TIME, time);
    }

    // --- sync ---

    public static boolean isSyncEnabled(Context context) {
        // Reads the login flag, so sync is on exactly while the user is logged in.
        return isUserLoggedIn(context);
    }

    /** After the first full sync, later syncs are partial. */
    public static boolean isPartialSyncRequired(Context context) {
        // Returns the full-sync-completed flag: false until setFullSyncCompleted stores true.
        return prefs(context).getBoolean(KEY_FULL_SYNC, false);
    }

    public static void setFullSyncCompleted(Context context, boolean completed) {
        put(context, KEY_FULL_SYNC, completed);
    }

    public static void setDataDeletedOnLogout(boolean deleted, Context context) {
        // These three logout flags are only written here.
        put(context, KEY_DATA_DELETED, deleted);
    }

    public static void setHistoryDataDeletedOnLogout(boolean deleted, Context context) {
        put(context, KEY_HISTORY_DELETED, deleted);
    }

    public static void setAccountDataDeletedOnLogout(boolean deleted, Context context) {
        put(context, KEY_ACCOUNT_DELETED, deleted);
    }
}
