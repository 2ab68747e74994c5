package app.brilemex;

/**
 * The UI event bus under its other name: the same single EventBus.
 */
public final class UiEventBus {
    private UiEventBus() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
