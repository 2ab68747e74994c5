package services;

/**
 * The app's services, one per process, as the DAO module provides them (AppServicesProviderFactory).
 */
public final class AppServices {
    private static final AppServices INSTANCE = new AppServices();

    private AppServices() {
    }

    public static AppServices getInstance() {
        return INSTANCE;
    }
}
