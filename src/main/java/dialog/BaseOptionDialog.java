package dialog;

/**
 * Holds the app's service factory, handed in once when the application starts.
 */
public final class BaseOptionDialog {
    private static volatile Object services;

    private BaseOptionDialog() {
    }

    public static void initialize(Object serviceFactory) {
        services = serviceFactory;
    }
}
