package dashboard.listeners;

import javax.inject.Inject;

/**
 * The dashboard's listeners handed to a call view model; the graph (and InstanceFactory) makes a
 * new one for each view model.
 */
public final class ListenerHub {
    @Inject
    public ListenerHub() {
    }
}
