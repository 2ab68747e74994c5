package core;

/** The application-wide user service that the service module binds; one instance per process. */
public final class UserService {
    private static final UserService INSTANCE = new UserService();

    public static UserService getInstance() {
        return INSTANCE;
    }
}
