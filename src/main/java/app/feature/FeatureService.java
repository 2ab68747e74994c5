package app.feature;

/** The application-wide feature service that the service module binds; one instance per process. */
public final class FeatureService {
    private static final FeatureService INSTANCE = new FeatureService();

    public static FeatureService getInstance() {
        return INSTANCE;
    }
}
