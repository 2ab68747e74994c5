package timing;

/** The application-wide time service that the service module binds; one instance per process. */
public final class TimeService {
    private static final TimeService INSTANCE = new TimeService();

    public static TimeService getInstance() {
        return INSTANCE;
    }
}
