package app.observers;

import app.brilemex.EventBus;

/**
 * The UI event bus under the name the token refresh uses for it: the same single EventBus.
 */
public final class OrgUnitItem {
    private OrgUnitItem() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
