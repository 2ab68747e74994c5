/*
 * Each request method queues one job on BackgroundExecutor that calls one RequestFactory builder
 * with the application context (A for feature, B for account, C for messaging, D for server, E for
 * voice configuration) and passes the reply and its parsed values to store. store writes them to
 * CallDataStore under the request's member id, or logs a warning and writes nothing. Of the
 * request methods, only getConfigurations reports back, on the main thread, after the store step;
 * after the others, readers find the values in CallDataStore.
 */
package tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dravenex.sl2.CTAppExtension;

import app.chat.model.LogCategory;
import app.config.ParsedConfigMap;
import app.contacts.CallDataStore;
import app.gateway.RequestFactory;
import app.log.Logger3;
import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;
import executor.BackgroundExecutor;
import response.BaseResponse;
import settings.AccountConfigRequest;
import settings.FeatureConfigRequest;
import settings.MessagingConfigRequest;
import settings.ServerConfigRequest;
import settings.VoiceConfigRequest;
import util.NetworkChecker;

/**
 * Fetches a member's back-office configurations in the background and stores their values for that
 * member (CallDataStore), where FeatureConfigCache and the screens read them.
 */
public final class ConfigService {
    public static final String TAG = "ConfigService";
    /**
     * Created by the first getInstance call, which is synchronized so that concurrent first calls
     * share one instance.
     */
    private static ConfigService instance;

    public static synchronized ConfigService getInstance() {
        if (instance == null) {
            instance = new ConfigService();
        }
        return instance;
    }

    public void requestMessagingConfig(@NonNull MessagingConfigRequest request) {
        BackgroundExecutor.getInstance().execute(() -> {
            app.config.ServiceConfig config = RequestFactory.getInstance().createRequestC(context(), request);
            store(request.memberId, config, config.getParsedConfigurations());
        });
    }

    public void requestFeatureConfig(@NonNull FeatureConfigRequest request) {
        BackgroundExecutor.getInstance().execute(() -> {
            app.config.DomainConfig config = RequestFactory.getInstance().createRequestA(context(), request);
            store(request.memberId, config, config.getParsedConfigurations());
        });
    }

    public void requestAccountConfig(@NonNull AccountConfigRequest request) {
        BackgroundExecutor.getInstance().execute(() -> {
            // The account reply gives its parsed values as a field, where the other replies give
            // them through getParsedConfigurations.
            app.config.GeneralConfig config = RequestFactory.getInstance().createRequestB(context(), request);
            store(request.memberId, config, config.parsedConfigurations);
        });
    }

    public void requestVoiceConfig(@NonNull VoiceConfigRequest request) {
        BackgroundExecutor.getInstance().execute(() -> {
            app.config.VoiceConfig config = RequestFactory.getInstance().createRequestE(context(), request);
            store(request.memberId, config, config.getParsedConfigurations());
        });
    }

    /** The sync passes false for notify; no screen waits on the server configuration. */
    public void requestServerConfig(@NonNull ServerConfigRequest request, boolean notify) {
        BackgroundExecutor.getInstance().execute(() -> {
            app.config.ProvisioningConfig config = RequestFactory.getInstance().createRequestD(context(), request);
            store(request.memberId, config, config.getParsedConfigurations());
        });
    }

    /**
     * Fetches and stores the member's feature configuration, then hands the outcome to the callback
     * on the main thread; offline it reports NO_INTERNET_CONNECTION with no reply.
     */
    public void getConfigurations(@NonNull FeatureConfigRequest request, @NonNull ResultCallback<BaseResponse> callback) {
        // The online check runs on the caller's thread before any job is queued; offline, the
        // callback still arrives on the main thread, so callers handle both outcomes in one place.
        if (!NetworkChecker.INSTANCE.isOnline(context())) {
            BackgroundExecutor.getInstance().runOnMainThread(() -> callback.onResult(BulkDeleteResult.NO_INTERNET_CONNECTION, null));
            return;
        }
        BackgroundExecutor.getInstance().execute(() -> {
            app.config.DomainConfig config = RequestFactory.getInstance().createRequestA(context(), request);
            store(request.memberId, config, config.getParsedConfigurations());
            // SUCCESS here means the request returned, whatever store did; whether the server
            // accepted it is read from the reply passed along.
            BackgroundExecutor.getInstance().runOnMainThread(() -> callback.onResult(BulkDeleteResult.SUCCESS, config));
        });
    }

    private static Context context() {
        return CTAppExtension.getAppContext();
    }

    /**
     * Returns false, after a warning naming the member id, when the reply failed or carried no
     * parsed values; otherwise turns the map into pairs and returns what CallDataStore.updateCall
     * returns for that member.
     */
    private static boolean store(long memberId, BaseResponse reply, ParsedConfigMap values) {
        if (!reply.isSuccess() || values == null) {
            Logger3.warn(TAG, LogCategory.Network, "configuration not received for member " + memberId);
            return false;
        }
        return CallDataStore.getInstance().updateCall(memberId, values.toPairList());
    }
}
