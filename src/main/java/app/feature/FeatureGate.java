package app.feature;

import util.DeviceManagement;

/**
 * Centralized gate for platform capability checks.
 * Restrictions are applied through {@link DeviceManagement#isWrapped()}.
 */
public final class FeatureGate {

    /**
     * Returns true when this device is NOT in a restricted/wrapped mode.
     */
    public static boolean isNotRestricted() {
        // Wrapped mode counts as restricted, so this is false whenever isWrapped() reports true.
        return !DeviceManagement.isWrapped();
    }

    /**
     * Always returns true.
     */
    @Deprecated
    public static boolean alwaysEnabled() {
        return true;
    }
}
