package version;

/** The application-wide version service that the service module binds; one instance per process. */
public final class VersionService {
    private static final VersionService INSTANCE = new VersionService();

    public static VersionService getInstance() {
        return INSTANCE;
    }
}
