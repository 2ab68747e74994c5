package app.di2;

import com.dravenex.sl2.CTAppExtension;

/**
 * Runs the start-up steps that wait for the app's session to be authorized.
 */
public final class InjectionHelper {
    private InjectionHelper() {
    }

    public static void initialize() {
        AppBootstrap.initialize();
    }

    /** Injects the application's dependencies; the application does it at most once. */
    public static void injectAll() {
        CTAppExtension app = CTAppExtension.getInstance();
        if (app != null) {
            app.inject();
        }
    }

    public static void setAuthorized(boolean authorized) {
        AppBootstrap.authorized = authorized;
    }
}
