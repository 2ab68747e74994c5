package app.brilemex;

/**
 * The UI event bus under its other name: the same single EventBus.
 */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
