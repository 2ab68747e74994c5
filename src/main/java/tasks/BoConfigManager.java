/*
 * A lazily created singleton that, for each fetchBoConfig call, runs createRequestA on
 * BackgroundExecutor and reports the outcome only through EventBus, so callers subscribe to the
 * two events rather than get a return value.
 */
package tasks;

import app.brilemex.EventBus;
import app.config.DomainConfig;
import app.gateway.RequestFactory;

import com.dravenex.sl2.CTAppExtension;

import executor.BackgroundExecutor;

import request.BoConfigRequest;

/**
 * Fetches the back-office configuration in the background and posts
 * EVENT_BO_CONFIGURATION_RECEIVED_SUCCESS with the configuration, or
 * EVENT_BO_CONFIGURATION_RECEIVED_FAILED with the failed reply.
 */
public final class BoConfigManager {
    private static BoConfigManager instance;

    private BoConfigManager() {
    }

    public static synchronized BoConfigManager getInstance() {
        if (instance == null) {
            instance = new BoConfigManager();
        }
        return instance;
    }

    public void fetchBoConfig(BoConfigRequest request) {
        BackgroundExecutor.getInstance().execute(() -> {
            DomainConfig config = RequestFactory.getInstance().createRequestA(CTAppExtension.getAppContext(), request);
            // The same DomainConfig object goes out with either event, so a listener on the
            // failure event can still read the failed reply's details.
            EventBus.getInstance().post(config.isSuccess()
                    ? "EVENT_BO_CONFIGURATION_RECEIVED_SUCCESS"
                    : "EVENT_BO_CONFIGURATION_RECEIVED_FAILED", config);
        });
    }
}
