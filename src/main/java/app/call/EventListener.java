package app.call;

/**
 * Listener of the call event bus: the event's name, the object that sent it and its data.
 */
public interface EventListener {
    void onEvent(String name, Object source, Object data) throws Exception;
}
