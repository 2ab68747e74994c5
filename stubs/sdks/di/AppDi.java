package di;

import app.call.EventBus;

import java.util.UUID;

/**
 * Stand-in for the app's side of the BlackBerry Dynamics ("Good") container (the SDK is not
 * served here). There is no container unless a test sets {@link #active}: an auth token request
 * then fails, and foreground services may start.
 */
public final class AppDi {

    /** True only while a (test's) container is present. */
    public static volatile boolean active = false;

    /** Gates the foreground services; the container does not hold them back. */
    public static volatile boolean startAllowed = true;

    private AppDi() {}

    public static boolean isActive() {
        return active;
    }

    /**
     * Answers on the call event bus: EVENT_AUTH_TOKEN_RECEIVED with a new token while a container
     * is present, EVENT_AUTH_TOKEN_RECEIVED_FAILURE otherwise.
     */
    public static void requestAuthToken() {
        if (active) {
            EventBus.publish("EVENT_AUTH_TOKEN_RECEIVED", AppDi.class, UUID.randomUUID().toString());
        } else {
            EventBus.publish("EVENT_AUTH_TOKEN_RECEIVED_FAILURE", AppDi.class, null);
        }
    }
}
