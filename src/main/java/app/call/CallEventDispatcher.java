package app.call;

/**
 * Posts call events to the call event bus.
 */
public final class CallEventDispatcher {
    private CallEventDispatcher() {
    }

    public static void post(String name, Object source, Object data) {
        EventBus.dispatch(name, source, data);
    }
}
