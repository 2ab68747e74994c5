/*
 * Reads and writes user settings in one private SharedPreferences file, pairing each getter with a
 * setter under a literal key and a default for when the key is absent. Enum settings are stored by
 * name or ordinal. Name-based reads fall back to a default when the stored name no longer matches
 * a constant. Several methods forward to another and so share its key and value. Writes use
 * apply(), which updates memory at once and the disk later. initTheme maps the stored theme to an
 * AppCompat night mode, and isBluetoothRoutable reads the Bluetooth adapter instead of this file.
 */
package mime;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.Direction;

import ha.HomeScreen;
import theme.AppTheme;

/**
 * The user's display and notification choices, kept in their own SharedPreferences file.
 */
public final class AppThemeUtils {
    /**
     * Every key lives in this one file, so changing the name leaves all stored values behind in
     * the old file, unread.
     */
    public static final String FILE = "app_theme_preferences";

    private AppThemeUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE makes the file readable by this app only.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static boolean get(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void set(Context context, String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following get sees the new value but a write failure is not reported.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // --- theme ---

    public static AppTheme getAppTheme(Context context) {
        String name = prefs(context).getString("app_theme", AppTheme.SYSTEM.name());
        try {
            // valueOf throws for a stored name that is not a current AppTheme constant; the catch
            // maps that to SYSTEM, and a missing key reaches SYSTEM through the default.
            return AppTheme.valueOf(name);
        } catch (IllegalArgumentException e) {
            return AppTheme.SYSTEM;
        }
    }

    public static void applyAppTheme(AppTheme theme, Context context) {
        // Only stores the choice; the app's night mode changes when initTheme next runs.
        prefs(context).edit().putString("app_theme", theme.name()).apply();
    }

    /** Applies the stored theme's night mode to the whole app. */
    public static void initTheme(Context context) {
        AppTheme theme = getAppTheme(context);
        // LIGHT and DARK force the mode; SYSTEM and any other constant follow the system.
        int mode = theme == AppTheme.LIGHT ? AppCompatDelegate.MODE_NIGHT_NO
                : theme == AppTheme.DARK ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        // Posting to the main looper lets callers run on any thread; the mode is set once the main
        // thread reaches this message.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> AppCompatDelegate.setDefaultNightMode(mode));
    }

    /** With auto, the theme follows the system. */
    public static void updateTheme(Context context, boolean auto) {
        // With auto false nothing is written, so the stored theme stays as it was.
        if (auto) applyAppTheme(AppTheme.SYSTEM, context);
    }

    public static boolean isAutoTheme(Context context) {
        return getAppTheme(context) == AppTheme.SYSTEM;
    }

    public static void setAutoThemeEnabled(Context context, boolean enabled) {
        // Turning auto off keeps what is showing now; for example, SYSTEM on a device in night
        // mode stores DARK. The false default applies when the configuration reports no night
        // state.
        applyAppTheme(enabled ? AppTheme.SYSTEM : (isDarkMode(context, false) ? AppTheme.DARK : AppTheme.LIGHT), context);
    }

    public static boolean isDarkMode(Context context, boolean def) {
        AppTheme theme = getAppTheme(context);
        if (theme == AppTheme.DARK) return true;
        if (theme == AppTheme.LIGHT) return false;
        // The mask keeps only the night bits of uiMode; UNDEFINED returns the caller's default and
        // any value other than YES means light.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_UNDEFINED ? def : night == Configuration.UI_MODE_NIGHT_YES;
    }

    // --- screens and orientation ---

    public static HomeScreen getHomeScreen(Context context) {
        String name = prefs(context).getString("home_screen", HomeScreen.HOME.name());
        try {
            // A stored name that is no longer a HomeScreen constant falls back to HOME, just as a
            // missing key does.
            return HomeScreen.valueOf(name);
        } catch (IllegalArgumentException e) {
            return HomeScreen.HOME;
        }
    }

    public static void setHomeScreen(HomeScreen homeScreen, Context context) {
        prefs(context).edit().putString("home_screen", homeScreen.name()).apply();
    }

    public static HomeScreen getStartScreen(Context context) {
        return getHomeScreen(context);
    }

    public static Direction getHomeScreenOrientation(Context context) {
        // Stored as an ordinal, defaulting to RIGHT's, so reordering Direction's constants changes
        // what stored values mean.
        return Direction.fromIndex(prefs(context).getInt("home_orientation", Direction.RIGHT.ordinal()));
    }

    public static void setHomeScreenOrientation(Direction direction, Context context) {
        prefs(context).edit().putInt("home_orientation", direction.ordinal()).apply();
    }

    public static Direction getMenuOrientation(Context context) {
        return getHomeScreenOrientation(context);
    }

    public static Direction getTextDirection(Context context) {
        return getHomeScreenOrientation(context);
    }

    // --- default account for shared content ---

    public static Long getDefaultMemberId(Context context) {
        SharedPreferences p = prefs(context);
        // contains() separates "never set", which gives null, from a stored 0.
        return p.contains("default_member_id") ? p.getLong("default_member_id", 0L) : null;
    }

    public static void setDefaultMemberId(Context context, Long memberId) {
        // A null removes the key, so the getter reports null again instead of a value.
        if (memberId == null) prefs(context).edit().remove("default_member_id").apply();
        else prefs(context).edit().putLong("default_member_id", memberId).apply();
    }

    public static Long getDefaultAccountId(Context context) {
        return getDefaultMemberId(context);
    }

    public static void setDefaultAccountId(Context context, Long memberId) {
        setDefaultMemberId(context, memberId);
    }

    // --- user of the last sign-in ---

    public static String loadStoredGlobalId(Context context, String def) {
        // Returns def when no id was ever stored or after clearStoredGlobalId.
        return prefs(context).getString("global_id", def);
    }

    public static void storeGlobalId(Context context, String globalId) {
        prefs(context).edit().putString("global_id", globalId).apply();
    }

    public static void clearStoredGlobalId(Context context) {
        prefs(context).edit().remove("global_id").apply();
    }

    // --- switches ---

    public static boolean isWifiOnly(Context context, boolean def) {
        return get(context, "wifi_only", def);
    }

    public static void setWifiOnly(Context context, boolean value) {
        set(context, "wifi_only", value);
    }

    public static boolean isBadgeCountEnabled(Context context) {
        // Badge counts, bubbles, general notifications, content, sounds and merging default to on,
        // while censoring and the pager volume override default to off.
        return get(context, "badge_count", true);
    }

    public static void setBadgeCountEnabled(Context context, boolean value) {
        set(context, "badge_count", value);
    }

    public static boolean isBubbleNotificationEnabled(Context context) {
        return get(context, "bubbles", true);
    }

    public static void setBubbleNotificationEnabled(Context context, boolean value) {
        set(context, "bubbles", value);
    }

    public static boolean areBubblesAllowed(Context context) {
        // Shares the "bubbles" key, so it always matches isBubbleNotificationEnabled.
        return isBubbleNotificationEnabled(context);
    }

    public static boolean isGeneralNotificationEnabled(Context context) {
        return get(context, "general_notifications", true);
    }

    public static void setGeneralNotificationEnabled(Context context, boolean value) {
        set(context, "general_notifications", value);
    }

    public static boolean isMessageNotificationsEnabled(Context context) {
        // Reads the "general_notifications" key, so message notifications turn on and off with
        // general ones.
        return isGeneralNotificationEnabled(context);
    }

    public static boolean isNotificationCensoredEnabled(Context context) {
        return get(context, "notification_censored", false);
    }

    public static void setNotificationCensoredEnabled(Context context, boolean value) {
        set(context, "notification_censored", value);
    }

    public static boolean isNotificationContentEnabled(Context context) {
        return get(context, "notification_content", true);
    }

    public static void setNotificationContentEnabled(Context context, boolean value) {
        set(context, "notification_content", value);
    }

    public static boolean isNotificationSoundsEnabled(Context context) {
        return get(context, "notification_sounds", true);
    }

    public static void setNotificationSoundsEnabled(Context context, boolean value) {
        set(context, "notification_sounds", value);
    }

    public static boolean isOverrideVolumeForPagerAllowed(Context context) {
        return get(context, "override_volume_pager", false);
    }

    public static boolean isMergeDuplicatedEnabled(Context context) {
        return get(context, "merge_duplicated", true);
    }

    public static void setMergeDuplicatedEnabled(boolean value, Context context) {
        set(context, "merge_duplicated", value);
    }

    /** Whether audio can go to a connected Bluetooth headset. */
    public static boolean isBluetoothRoutable(Context context) {
        // getDefaultAdapter returns null on a device without Bluetooth; the result depends only on
        // an adapter existing and being enabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
