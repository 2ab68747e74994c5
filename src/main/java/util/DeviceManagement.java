package util;

/**
 * Whether the app runs wrapped by a device-management container (MobileIron AppConnect). The
 * wrapper marks a wrapped app with the system property "com.mobileiron.wrapped"; without it (as
 * here, unless a test sets it) the app runs unwrapped.
 */
public final class DeviceManagement {
    private DeviceManagement() {
    }

    public static boolean isWrapped() {
        return Boolean.getBoolean("com.mobileiron.wrapped");
    }

    public static boolean isNotWrapped() {
        return !isWrapped();
    }

    public static boolean isMobileIron() {
        return isWrapped();
    }

    /** Sharing to other apps is allowed unless a container forbids it. */
    public static boolean isSharingEnabled() {
        return !isWrapped();
    }
}
