package app.call;

import app.brilemex.EventBus;
import app.events.SystemInfoListener;
import response.ServerInfoResponse;

/**
 * Handles events for retrieving system info from server.
 * Set of events are dispatched using {@link EventBus} as per the response from the server.
 */
public class SystemInfoEventHandler implements SystemInfoListener {

    public static final String TAG = "w1";

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSystemInfoFailed(String response) {
        // Failure is dispatched with the raw response string and no logging.
        EventBus.getInstance().dispatch("EVENT_SYSTEM_INFO_RECEIVED_FAILURE", response);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSystemInfoReceived(ServerInfoResponse response) {
        // The server response object is passed through unchanged.
        EventBus.getInstance().dispatch("EVENT_SYSTEM_INFO_RECEIVED", response);
    }
}
