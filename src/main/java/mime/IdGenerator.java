package mime;

import util.DeviceManagement;

/**
 * The kind of app build that registers a device: the plain app, or the app wrapped by a
 * device-management container.
 */
public final class IdGenerator {
    public static final int APP_TYPE_STANDARD = 1;
    public static final int APP_TYPE_WRAPPED = 2;

    private IdGenerator() {
    }

    public static int getAppType() {
        return DeviceManagement.isWrapped() ? APP_TYPE_WRAPPED : APP_TYPE_STANDARD;
    }

    /** The app type sent when the device registers. */
    public static int generate() {
        return getAppType();
    }
}
