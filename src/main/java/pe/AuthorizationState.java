package pe;

/**
 * Set once the container reports the application authorized (EVENT_APPLICATION_AUTHORIZED).
 */
public final class AuthorizationState {
    public static volatile boolean authorized;

    private AuthorizationState() {
    }

    public static boolean isAuthorized() {
        return authorized;
    }
}
