package app.observers;

import app.brilemex.EventBus;

/**
 * The UI event bus under the name the backend service uses for it: the same single EventBus.
 */
public final class BaseOptionDialog {
    private BaseOptionDialog() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
