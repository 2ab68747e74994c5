/*
 * Exposes fixed booleans that compare the running device's SDK level with Android version codes,
 * plus three constants set to false. Every threshold value is computed once when the class is
 * initialised, so it cannot change during a process, and callers read the fields directly. Several
 * fields share the same threshold and therefore always hold the same value.
 */
package util;

import android.os.Build;

/**
 * Behaviour switches that follow the Android version the app runs on.
 */
public final class FeatureFlags2 {
    /**
     * Read at class initialisation and used by every threshold field below, so those fields are
     * runtime values rather than compile-time constants.
     */
    private static final int SDK = Build.VERSION.SDK_INT;

    private FeatureFlags2() {
    }

    /** Edge-to-edge layout with window insets applied by hand (enforced from API 35). */
    public static final boolean enabled = SDK >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    /**
     * This field and the five after it hold the same value as enabled: true only from API 35
     * (VANILLA_ICE_CREAM) upward.
     */
    public static final boolean edgeToEdgeEnabled = SDK >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    public static final boolean isEdgeToEdgeEnabled = SDK >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    public static final boolean insetsEnabled = SDK >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    public static final boolean controlsInsetsEnabled = SDK >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    public static final boolean fabEnabled = SDK >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    public static final boolean featureEnabled = SDK >= Build.VERSION_CODES.VANILLA_ICE_CREAM;

    public static final boolean accessibilityHeadingsEnabled = SDK >= Build.VERSION_CODES.P;
    public static final boolean shortcutsEnabled = SDK >= Build.VERSION_CODES.N_MR1;
    public static final boolean networkCheckEnabled = SDK >= Build.VERSION_CODES.M;
    public static final boolean useFullScreenNotification = SDK >= Build.VERSION_CODES.Q;
    public static final boolean useHeadsUpNotification = SDK >= Build.VERSION_CODES.O;
    public static final boolean exitReasonsSupported = SDK >= Build.VERSION_CODES.R;
    public static final boolean microphoneTypeSupported = SDK >= Build.VERSION_CODES.R;
    public static final boolean backgroundStartRestricted = SDK >= Build.VERSION_CODES.S;
    public static final boolean hideOverlayWindows = SDK >= Build.VERSION_CODES.S;
    /** ACTION_CLOSE_SYSTEM_DIALOGS is refused to apps from Android 12. */
    public static final boolean closeSystemDialogsRestricted = SDK >= Build.VERSION_CODES.S;
    public static final boolean sensorTogglesSupported = SDK >= Build.VERSION_CODES.S;
    /**
     * isApi33OrAbove and the four fields after it all turn true together at API 33 (TIRAMISU).
     */
    public static final boolean isApi33OrAbove = SDK >= Build.VERSION_CODES.TIRAMISU;
    public static final boolean isTiramisuOrLater = SDK >= Build.VERSION_CODES.TIRAMISU;
    public static final boolean notExportedReceivers = SDK >= Build.VERSION_CODES.TIRAMISU;
    public static final boolean supportsReceiverFlags = SDK >= Build.VERSION_CODES.TIRAMISU;
    public static final boolean usePhotoPicker = SDK >= Build.VERSION_CODES.TIRAMISU;
    /**
     * These two turn true only from API 34 (UPSIDE_DOWN_CAKE), so on API 33 both are false while
     * the TIRAMISU group above is already true.
     */
    public static final boolean foregroundTypesRequired = SDK >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    public static final boolean buildFullScreenIntentSettingsAfterO = SDK >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    public static final boolean recyclerFixEnabled = SDK >= Build.VERSION_CODES.O;

    /** Switched off in this build. */
    public static final boolean disabled = false;
    /**
     * Constant false like disabled, so a branch that needs it to be true never runs.
     */
    public static final boolean callButtonDisabled = false;
    public static final boolean showDevLogBar = false;
}
