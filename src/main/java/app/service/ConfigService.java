/*
 * Each public method passes fetch a call name, its request, a parser for that configuration type
 * and a fresh empty instance. fetch logs the request under a new request id, posts the request's
 * JSON to its action and parses the reply. It logs the response under the same id whether or not
 * the call failed, and falls back to the empty instance. The service itself is a lazily created
 * singleton guarded by the class lock.
 */
package app.service;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import app.chat.model.LogCategory;
import app.config.DomainConfig;
import app.config.GeneralConfig;
import app.config.ProvisioningConfig;
import app.config.ServiceConfig;
import app.config.VoiceConfig;
import app.config.request.DomainConfigRequest;
import app.config.request.GeneralConfigRequest;
import app.config.request.ProvisioningConfigRequest;
import app.config.request.ServiceConfigRequest;
import app.config.request.VoiceConfigRequest;
import app.log.Logger3;
import app.message.MessageEventDispatcher.HttpMethod;
import app.request.BaseRequest;
import config.json.BackOfficeConfigParser;
import config.json.MessagingConfigParser;
import network.NetworkClient;
import network.parser.JsonParser;
import network.parser.ModelParser;

/**
 * The client of the back-office configuration calls. The domain configuration is read by
 * BackOfficeConfigParser and the service (messaging) configuration by MessagingConfigParser. Never
 * null: no reply, or an unreadable one, gives an empty (failed) configuration.
 */
public class ConfigService {

    public static final String TAG = "ConfigService";
    private static ConfigService instance;

    public static synchronized ConfigService getInstance() {
        if (instance == null) {
            instance = new ConfigService();
        }
        return instance;
    }

    @NonNull
    private static <T> T fetch(String name, BaseRequest request, JsonParser<T> parser, T empty) {
        // The id ties this request log line to the response line written in the finally block.
        int requestId = Logger3.nextRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, name, HttpMethod.POST, request, requestId);
        T result = null;
        try {
            JSONObject body = request.toJson();
            // A request that yields no JSON is never sent; result stays null and the empty
            // configuration is returned.
            String reply = body != null
                    ? NetworkClient.getInstance().sendRequest(request.getAction(), body, HttpMethod.POST.name()) : null;
            if (reply != null) {
                result = parser.parse(reply);
            }
        } catch (Exception e) {
            // Any exception from building the JSON, sending or parsing is logged here and not
            // rethrown, so the caller still gets the empty instance.
            Logger3.error(TAG, LogCategory.Network, name + ": " + e, e);
        } finally {
            // This runs on every path, so a failed or missing reply is logged as a response with a
            // null result.
            Logger3.logResponse(TAG, LogCategory.Network, name, request.getAction(), requestId, result);
        }
        // A null reply and a parser that returns null end the same way. For example,
        // fetchDomainConfig then returns the new DomainConfig() it passed in.
        return result != null ? result : empty;
    }

    @NonNull
    public DomainConfig fetchDomainConfig(@NonNull DomainConfigRequest request) {
        return fetch("GetDomainConfiguration", request, new BackOfficeConfigParser(), new DomainConfig());
    }

    @NonNull
    public GeneralConfig fetchGeneralConfig(@NonNull GeneralConfigRequest request) {
        // ModelParser maps the reply onto the given class; provisioning and voice configurations
        // are fetched the same way.
        return fetch("GetGeneralConfiguration", request, new ModelParser<>(GeneralConfig.class), new GeneralConfig());
    }

    @NonNull
    public ServiceConfig fetchServiceConfig(@NonNull ServiceConfigRequest request) {
        return fetch("GetServiceConfiguration", request, new MessagingConfigParser(), new ServiceConfig());
    }

    @NonNull
    public ProvisioningConfig fetchProvisioningConfig(@NonNull ProvisioningConfigRequest request) {
        return fetch("GetProvisioningConfiguration", request, new ModelParser<>(ProvisioningConfig.class), new ProvisioningConfig());
    }

    @NonNull
    public VoiceConfig fetchVoiceConfig(@NonNull VoiceConfigRequest request) {
        return fetch("GetVoiceConfiguration", request, new ModelParser<>(VoiceConfig.class), new VoiceConfig());
    }
}
