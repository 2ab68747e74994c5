/*
 * Singleton that turns account and device requests into background tasks on the shared
 * TaskDispatcher, using the shutdown and refresh flags and helpers inherited from BaseService. The
 * requests cover login, token refresh, device registration and pongs, push tokens, system info,
 * problem reports and password recovery. Public entry points check shutdown or connectivity first,
 * then post a dispatch lambda; the dispatch method calls a @WorkerThread task method that rechecks
 * state, calls EventTracker, and logs and swallows any exception. Callback variants answer on the
 * main thread: at once with the failed BulkDeleteResult and a null response, or after the task
 * with SUCCESS and whatever the task returned, which may be null.
 */
package app.tasks;

import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;

import app.di2.SessionState;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gateway.EventTracker;

import app.model.ApiResponse;

import app.request.CompleteDeviceActionRequest;
import app.request.DevicePongRequest;
import app.request.GetSystemInfoRequest;
import app.request.LoginRequest;
import app.request.PasswordRecoveryRequest;
import app.request.RegisterDeviceRequest;
import app.request.UpdatePushTokenRequest;

import network.NetworkClient;

import app.chat.model.LogCategory;

import app.log.Logger3;

import app.feature.FeatureConfigCache;

import app.dispatch.TaskDispatcher;

import app.idp.IdpResponse;
import app.idp.IdResponse;

import app.reporting.IdpUrlConfigParam;
import app.reporting.ReportProblemParam;

import response.ServerInfoResponse;

public class AccountService extends BaseService {

    /**
     * Written once under the class lock in getInstance; volatile so a thread that skips the lock
     * still sees a fully constructed instance.
     */
    private static volatile AccountService sInstance;
    private final String tag = AccountService.class.getSimpleName();

    private AccountService() {
    }

    /**
     * Double-checked locking: the outer null check avoids taking the lock once the instance
     * exists, and the inner check, under the lock, stops two threads that both saw null from
     * creating two instances. Copying sInstance into local means the common path does a single
     * volatile read.
     */
    public static AccountService getInstance() {
        AccountService local = sInstance;
        if (local == null) {
            synchronized (AccountService.class) {
                local = sInstance;
                if (local == null) {
                    sInstance = local = new AccountService();
                }
            }
        }
        return local;
    }

    /**
     * Only shutdown is checked here; login state is checked later by devicePong, so a pong posted
     * while logged out is dropped on the worker.
     */
    public void sendDevicePong(@NonNull DevicePongRequest devicePongRequest) {
        if(BaseService.isShutdown())
            return;

        postQueued(() -> devicePong(devicePongRequest));
    }

    /**
     * Connectivity is checked on the caller's thread. For example, when offline the callback gets
     * NO_INTERNET_CONNECTION and null on the main thread and no task is posted. On SUCCESS the
     * request runs on the default lane, and the callback receives SUCCESS with the response, which
     * is null if shutdown began meanwhile or the call threw.
     */
    public void fetchBoIdpUrl(@NonNull IdpUrlConfigParam idpUrlConfigParam,
                          @NonNull ResultCallback<IdpResponse> resultCallback) {
        BulkDeleteResult result = checkConnectivity();

        if(BulkDeleteResult.SUCCESS == result) {
            postDefault(() -> dispatchBoIdpUrl(idpUrlConfigParam, resultCallback, result));
        } else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    /**
     * During shutdown the feature config cache is cleared, but the task is still posted.
     * requestIdpTask then makes no request if shutdown is still set.
     */
    public void requestIdp(String idpProfileId) {
        if(BaseService.isShutdown()) {
            FeatureConfigCache.getInstance().clearCache();
        }
        postDefault(() -> dispatchRequestIdp(idpProfileId));
    }

    /**
     * Fire-and-forget: the returned value only tells whether the task was posted, because
     * dispatchSystemInfo discards the ServerInfoResponse; use getSystemInfo when the response is
     * needed.
     */
    @NonNull
    public BulkDeleteResult requestSystemInfo(@NonNull GetSystemInfoRequest systemInfoRequest) {
        BulkDeleteResult result = checkConnectivity();

        if(BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> dispatchSystemInfo(systemInfoRequest));
        }
        return result;
    }

    public void getSystemInfo(@NonNull GetSystemInfoRequest systemInfoRequest,
                          @NonNull ResultCallback<ServerInfoResponse> resultCallback) {
        BulkDeleteResult result = checkConnectivity();

        if(BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> dispatchSystemInfoResult(systemInfoRequest, resultCallback, result));
        } else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    /**
     * The shutdown branch only clears the feature config cache. The task is still posted, and
     * loginTask returns without sending if shutdown is still set when it runs.
     */
    public void login(String verifyUrl, String idpUrl, String userProfileId, String userSignature,
                      String bouncyCastleKey) {
        if(BaseService.isShutdown()) {
            FeatureConfigCache.getInstance().clearCache();
        }
        postDefault(() -> dispatchLogin(verifyUrl, idpUrl, userProfileId, userSignature, bouncyCastleKey));
    }

    /**
     * Same shutdown handling as login. The authToken argument travels through dispatchLoginSaml's
     * third parameter into loginSamlTask as authTokenData.
     */
    public void loginSaml(String authHeaderJson, long authTokenIndex, String authToken) {
        if(BaseService.isShutdown()) {
            FeatureConfigCache.getInstance().clearCache();
        }
        postDefault(() -> dispatchLoginSaml(authHeaderJson, authTokenIndex, authToken));
    }

    /**
     * These three execute methods run caller-supplied work on a dispatcher lane; while shutdown is
     * set the task is dropped with no signal to the caller.
     */
    public void executeBlocking(@NonNull Runnable task) {
        if(BaseService.isShutdown())
            return;

        postBlocking(task);
    }

    public void executeDefault(@NonNull Runnable task) {
        if(BaseService.isShutdown())
            return;

        postDefault(task);
    }

    public void executeQueued(@NonNull Runnable task) {
        if(BaseService.isShutdown())
            return;

        postQueued(task);
    }

    /**
     * Runs synchronously on the calling thread with no shutdown or login check; it returns null
     * when EventTracker throws, so callers must handle a null ApiResponse.
     */
    @WorkerThread
    public ApiResponse logout() {
        try {
            return EventTracker.getInstance().buildSession(getContext());
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Logout Task Exception", e);
        }
        return null;
    }

    /**
     * While shutting down, pending NetworkClient calls are cancelled instead of refreshing.
     * isRefreshing only becomes true once refreshAuthTokenTask runs, so this check drops requests
     * made while a refresh is executing. Requests made before that point are all posted, and each
     * posted task performs a refresh when it runs.
     */
    public void refreshAuthToken(@Nullable Long signerGroupId, @Nullable String mappedId) {
        if(BaseService.isShutdown()) {
            NetworkClient.cancelAll();
            return;
        }

        if(BaseService.isRefreshing())
            return;

        postDelayed(() -> dispatchRefreshAuthToken(signerGroupId, mappedId));
    }

    /**
     * Same connectivity gate and main-thread callback contract as getSystemInfo; the work runs on
     * the queued lane.
     */
    public void reportProblem(@NonNull ReportProblemParam reportProblemParam,
                              @NonNull ResultCallback<IdResponse> resultCallback) {
        BulkDeleteResult result = checkConnectivity();

        if(BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> dispatchReportProblem(reportProblemParam, resultCallback, result));
        } else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    /**
     * Posts straight to TaskDispatcher's queued lane, as postQueued does. Login and shutdown are
     * checked here before posting and again in registerDeviceTask, because either can change
     * before the task runs.
     */
    public void registerDevice(final RegisterDeviceRequest registerDeviceRequest) {
        if(!isActive()) return;

        TaskDispatcher.getInstance().runQueued(() -> registerDeviceTask(registerDeviceRequest));
    }

    @WorkerThread
    public void registerDeviceSync(final RegisterDeviceRequest registerDeviceRequest) {
        registerDeviceTask(registerDeviceRequest); // Make sure you call this off of the main thread!
    }

    /**
     * receiver and customerId arrive in sendPasswordRecoveryMailTask as email and customerCode.
     */
    public void sendPasswordRecoveryMail(String receiver, String customerId) {
        if(BaseService.isShutdown()) {
            FeatureConfigCache.getInstance().clearCache();
        }
        postDefault(() -> dispatchPasswordRecovery(receiver, customerId));
    }

    /**
     * There is no connectivity check. SUCCESS only means the task was posted, not that the token
     * reached the server; the task itself returns silently if the user is logged out.
     */
    @NonNull
    public BulkDeleteResult updatePushToken(@NonNull UpdatePushTokenRequest updatePushTokenRequest) {
        if(BaseService.isShutdown())
            return BulkDeleteResult.SHUTDOWN;

        postDefault(() -> dispatchUpdatePushToken(updatePushTokenRequest));
        return BulkDeleteResult.SUCCESS;
    }

    /**
     * Exceptions from EventTracker are logged and swallowed, so callers of sendDevicePong get no
     * failure signal.
     */
    @WorkerThread
    private void devicePong(@NonNull DevicePongRequest devicePongRequest) {
        if(!isActive()) return;

        try {
            EventTracker.getInstance().configure(getContext(), devicePongRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Device Pong Exception", e);
        }
    }

    /**
     * Checks only shutdown, not login, so it can run before a user is logged in; null means
     * shutdown or a caught exception.
     */
    @WorkerThread
    @Nullable
    private IdpResponse getBoIdpUrlConfiguration(@NonNull IdpUrlConfigParam idpUrlConfigParam) {
        if (BaseService.isShutdown())
            return null;

        try {
            return EventTracker.getInstance().fetchProfile(idpUrlConfigParam);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network,"getBOIdpUrlConfiguration Task Exception", e);
        }
        return null;
    }

    @WorkerThread
    private void requestIdpTask(String idpProfileId) {
        if(BaseService.isShutdown())
            return;

        try {
            EventTracker.getInstance().removeEntry(idpProfileId);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "IDP Task Exception", e);
        }
    }

    /**
     * Public so callers already on a worker thread can fetch synchronously; it returns null when
     * shut down, logged out or when EventTracker throws.
     */
    @WorkerThread
    @Nullable
    public ServerInfoResponse fetchSystemInfoTask(@NonNull GetSystemInfoRequest systemInfoRequest) {
        if(!isActive()) return null;

        try {
            return EventTracker.getInstance().submitPayload(getContext(), systemInfoRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Get System Info Task Exception", e);
        }
        return null;
    }

    /**
     * Runs on a worker. The result passed on is the SUCCESS captured before posting, so SUCCESS
     * with a null response means the task itself was skipped or failed.
     */
    private void dispatchBoIdpUrl(IdpUrlConfigParam idpUrlConfigParam, ResultCallback resultCallback,
                                  BulkDeleteResult result) {
        IdpResponse response = getBoIdpUrlConfiguration(idpUrlConfigParam);
        postToMain(() -> resultCallback.onResult(result, response));
    }

    private void dispatchRequestIdp(String idpProfileId) {
        requestIdpTask(idpProfileId);
    }

    private void dispatchSystemInfo(GetSystemInfoRequest systemInfoRequest) {
        fetchSystemInfoTask(systemInfoRequest);
    }

    /**
     * Same contract as dispatchBoIdpUrl: SUCCESS is forwarded even when fetchSystemInfoTask
     * returned null.
     */
    private void dispatchSystemInfoResult(GetSystemInfoRequest systemInfoRequest, ResultCallback resultCallback,
                                  BulkDeleteResult result) {
        ServerInfoResponse response = fetchSystemInfoTask(systemInfoRequest);
        postToMain(() -> resultCallback.onResult(result, response));
    }

    /**
     * Arguments keep their positions: verifyUrl reaches loginTask as mappedId, userProfileId as
     * username and userSignature as password.
     */
    private void dispatchLogin(String verifyUrl, String idpUrl, String userProfileId,
                               String userSignature, String bouncyCastleKey) {
        loginTask(verifyUrl, idpUrl, userProfileId, userSignature, bouncyCastleKey);
    }

    private void dispatchLoginSaml(String authHeaderJson,long authTokenIndex, String idpUrl) {
        loginSamlTask(authHeaderJson, authTokenIndex, idpUrl);
    }

    private void dispatchRefreshAuthToken(Long signerGroupId, String mappedId) {
        refreshAuthTokenTask(signerGroupId, mappedId);
    }

    /**
     * Runs on the queued worker and forwards the pre-posting SUCCESS with whatever
     * reportProblemTask returned, including null.
     */
    private void dispatchReportProblem(ReportProblemParam reportProblemParam,
                                       ResultCallback resultCallback, BulkDeleteResult result) {
        IdResponse res = reportProblemTask(reportProblemParam);
        postToMain(() -> resultCallback.onResult(result, res));
    }

    private void dispatchPasswordRecovery(String receiver, String customerId) {
        sendPasswordRecoveryMailTask(receiver, customerId);
    }

    private void dispatchUpdatePushToken(UpdatePushTokenRequest updatePushTokenRequest) {
        updatePushTokenTask(updatePushTokenRequest);
    }

    /**
     * Builds the LoginRequest from positional arguments: mappedId becomes domainUrl, idpUrl is
     * passed to setAction, and username and password fill the credential fields.
     */
    @WorkerThread
    private void loginTask(String mappedId, String idpUrl, String username, String password,
                           String bouncyCastleKey) {
        if(BaseService.isShutdown())
            return;

        try {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.userName = username;
            loginRequest.password = password;
            loginRequest.setAction(idpUrl);
            loginRequest.domainUrl = mappedId;
            EventTracker.getInstance().forwardEvent(getContext(), loginRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Login Task Exception", e);
        }
    }

    /**
     * Token-based login: useAuthToken stores the index and token data in place of a user name and
     * password, and the auth header JSON goes to setAction.
     */
    @WorkerThread
    private void loginSamlTask(String authHeaderJson, long authTokenIndex,
                               String authTokenData) {
        if(BaseService.isShutdown())
            return;

        try {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.useAuthToken(authTokenIndex, authTokenData);

            loginRequest.setAction(authHeaderJson);
            EventTracker.getInstance().forwardEvent(getContext(), loginRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Login(SAML) Task Exception", e);
        }
    }

    /**
     * When shut down or logged out, every pending NetworkClient call is cancelled instead of
     * refreshing. The refreshing flag is set only around the registerDevice call and cleared in
     * finally, so an exception cannot leave it stuck true and block later refreshes.
     */
    @WorkerThread
    private void refreshAuthTokenTask(@Nullable Long signerGroupId, @Nullable String mappedId) {
        if(BaseService.isShutdown()) {
            NetworkClient.cancelAll();
            return;
        }

        if (!SessionState.isLoggedIn()) {
            NetworkClient.cancelAll();
            return;
        }

        try {
            BaseService.setRefreshing(true);
            EventTracker.getInstance().registerDevice(getContext(), signerGroupId, mappedId);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Refresh Auth Token Exception", e);
        } finally {
            BaseService.setRefreshing(false);
        }
    }

    /**
     * Also reached synchronously through registerDeviceSync, so it rechecks isActive itself rather
     * than relying on registerDevice.
     */
    @WorkerThread
    private void registerDeviceTask(@NonNull RegisterDeviceRequest registerDeviceRequest) {
        if(!isActive()) return;

        try {
            EventTracker.getInstance().sendSnapshot(getContext(), registerDeviceRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Register Device", e);
        }
    }

    /**
     * Null means logged out, shut down or a caught exception.
     */
    @WorkerThread
    @Nullable
    private IdResponse reportProblemTask(@NonNull ReportProblemParam reportProblemParam) {
        if(!isActive()) return null;

        try {
            return EventTracker.getInstance().fetchMetadata(getContext(), reportProblemParam);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Report Problem", e);
        }
        return null;
    }

    /**
     * PasswordRecoveryRequest takes the customer code first and the email second.
     */
    @WorkerThread
    private void sendPasswordRecoveryMailTask(String email, String customerCode) {
        if(BaseService.isShutdown())
            return;

        try {
            PasswordRecoveryRequest request = new PasswordRecoveryRequest(customerCode, email, getContext());
            EventTracker.getInstance().submitBatch(request);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "SendPasswordRecoveryMail Task Exception", e);
        }
    }

    /**
     * Failures are only logged, since updatePushToken has already returned SUCCESS to its caller.
     */
    @WorkerThread
    private void updatePushTokenTask(@NonNull UpdatePushTokenRequest updatePushTokenRequest) {
        if(!isActive()) return;

        try {
            EventTracker.getInstance().sendReceipt(getContext(), updatePushTokenRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Update Push Token Exception", e);
        }
    }

    /**
     * Like logout, runs on the caller's thread with no shutdown or login check and returns null
     * when the call throws.
     */
    @WorkerThread
    public ApiResponse completeDeviceAction(CompleteDeviceActionRequest completeActionRequest) {
        try {
            return EventTracker.getInstance().queryRecord(completeActionRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Complete Device Action Task Exception", e);
        }
        return null;
    }
}
