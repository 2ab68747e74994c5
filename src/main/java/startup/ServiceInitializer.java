package startup;

import config.ServiceConfig;

/**
 * Keeps the service configuration handed in once when the application starts.
 */
public final class ServiceInitializer {
    private static volatile ServiceConfig config;

    private ServiceInitializer() {
    }

    public static void initialize(ServiceConfig serviceConfig) {
        config = serviceConfig;
    }
}
