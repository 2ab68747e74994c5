/*
 * Runs one login attempt as a started, unbound service and turns the bus events it receives into
 * one LoginResult posted as EVENT_LOGIN_SERVICE_RESULT. onStartCommand calls the hooks in a fixed
 * order: handleLoginIntent, loadDevUrls, prepareLogin, registerEvents, then performLogin. That way
 * subclasses have their flags and URLs set, and listeners are attached, before the login request
 * goes out. Incoming events are moved onto the service's handler, and dispatchEvent routes each
 * one to a handler for that outcome. Every handler that ends the attempt calls stopSelf, and
 * onDestroy and onTaskRemoved detach the listeners again.
 */
package com.dravenex.secureline.executive.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import errors.ErrorCode;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import app.log.Logger3;

import app.model.AuthenticatedDomain;
import app.model.DeviceRequest;

import request.BoConfigRequest;

import tasks.BoConfigManager;

import util.AppPreferences;

public abstract class BaseLoginService extends Service implements UiEventListener {

    /**
     * Scans ActivityManager's running-service list for an entry whose component class name equals
     * serviceClassName. Integer.MAX_VALUE asks for the list with no size cap. A null manager or no
     * match gives false.
     */
    public static boolean isServiceRunningByName(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClassName.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Created along with the service object, so it posts to the looper of the thread that
     * constructed it. onUiEvent uses it so that every dispatchEvent call runs on that thread, in
     * the order the events arrived.
     */
    public Handler handler = new Handler();
    /**
     * domainUrl is not set here; LoginServiceGood fills it in verifyDomainMigration. The two dev
     * URL parts are reread from string resources by loadDevUrls on each start.
     */
    public String domainUrl, devUrlPrefix, devUrlSuffix;
    /**
     * Read by onTokenUpdated. When true, a BO configuration fetch must complete before the login
     * counts as done; when false, the login finishes at the token update. Subclasses set it in
     * handleLoginIntent.
     */
    public boolean needsBoConfig;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger3.d(getLogTag(), null, "Login Service: On Destroy");
        Logger3.d("SAMLVerboseLogs", null, "Service End");
        unregisterEvents();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger3.d("SAMLVerboseLogs", null, "Service Command");
        // A null intent aborts before any listener is registered, so stopSelf leaves nothing to
        // detach. START_NOT_STICKY is returned on both paths, so the system does not recreate the
        // service after killing it.
        if (intent != null) {
            handleLoginIntent(intent);
            loadDevUrls();
            prepareLogin();
            // Listeners are attached before performLogin, so a result event raised while the login
            // call is under way is not missed.
            registerEvents();
            performLogin();
        } else {
            Logger3.warn(getLogTag(), null, "Login Intent is NULL. Abort login operation");
            stopSelf();
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger3.d(getLogTag(), null, "Login Service: On Task Removed");
        Logger3.d("SAMLVerboseLogs", null, "Service Task Removed");
        // Detaches as soon as the task is removed; onDestroy calls unregisterEvents again later.
        unregisterEvents();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onUiEvent(String eventName, Object eventData) {
        // Posting instead of dispatching directly moves handling off the thread the bus delivered
        // on.
        handler.post(() -> dispatchEvent(eventName, eventData));
    }

    /**
     * Event names not listed fall through and are ignored. Both BO configuration events share one
     * handler, with the success flag taken from the event name. Any name added here also needs to
     * be added to registerEvents and unregisterEvents.
     */
    public final void dispatchEvent(String eventName, Object eventData) {
        switch (eventName) {
            case "EVENT_LOGIN_FAILED":
                onLoginFailed(eventData);
                break;
            case "EVENT_INITIATE_LOGOUT":
                handleLogoutRequest(eventData);
                break;
            case "EVENT_GCM_REGISTRATION_FAILED":
                onFcmFailed(eventData);
                break;
            case "EVENT_UPDATE_TOKEN_SUCCESS":
                onTokenUpdated(eventData);
                break;
            case "EVENT_UPDATE_TOKEN_FAILED":
                onTokenUpdateFailed(eventData);
                break;
            case "EVENT_REGISTRATION_FAILED":
                onRegistrationFailed(eventData);
                break;
            case "EVENT_BO_CONFIGURATION_RECEIVED_SUCCESS":
                onBoConfigResult(true, eventData);
                break;
            case "EVENT_BO_CONFIGURATION_RECEIVED_FAILED":
                onBoConfigResult(false, eventData);
                break;
        }
    }

    public final void loadDevUrls() {
        devUrlPrefix = getResources().getString(R.string.dev_url_pre);
        devUrlSuffix = getResources().getString(R.string.dev_url_suff);
    }

    public void prepareLogin() {
    }

    /**
     * Subscribes to exactly the names dispatchEvent handles, and unregisterEvents mirrors this
     * list. LoginServiceGood calls super before adding its own events.
     */
    public void registerEvents() {
        EventBus.getInstance().register("EVENT_UPDATE_TOKEN_SUCCESS", this);
        EventBus.getInstance().register("EVENT_LOGIN_FAILED", this);
        EventBus.getInstance().register("EVENT_INITIATE_LOGOUT", this);
        EventBus.getInstance().register("EVENT_GCM_REGISTRATION_FAILED", this);
        EventBus.getInstance().register("EVENT_UPDATE_TOKEN_FAILED", this);
        EventBus.getInstance().register("EVENT_REGISTRATION_FAILED", this);
        EventBus.getInstance().register("EVENT_BO_CONFIGURATION_RECEIVED_SUCCESS", this);
        EventBus.getInstance().register("EVENT_BO_CONFIGURATION_RECEIVED_FAILED", this);
    }

    public void unregisterEvents() {
        EventBus.getInstance().unregister("EVENT_UPDATE_TOKEN_SUCCESS", this);
        EventBus.getInstance().unregister("EVENT_LOGIN_FAILED", this);
        EventBus.getInstance().unregister("EVENT_INITIATE_LOGOUT", this);
        EventBus.getInstance().unregister("EVENT_GCM_REGISTRATION_FAILED", this);
        EventBus.getInstance().unregister("EVENT_UPDATE_TOKEN_FAILED", this);
        EventBus.getInstance().unregister("EVENT_REGISTRATION_FAILED", this);
        EventBus.getInstance().unregister("EVENT_BO_CONFIGURATION_RECEIVED_SUCCESS", this);
        EventBus.getInstance().unregister("EVENT_BO_CONFIGURATION_RECEIVED_FAILED", this);
    }

    public abstract String getLogTag();

    public void handleLoginIntent(@NonNull Intent intent) {

    }

    public abstract void performLogin();

    /**
     * With needsBoConfig set, the service stays alive after the fetch request. The later BO
     * configuration event, success or failure, then calls onLoginSucceeded. Otherwise the login
     * completes here.
     */
    public final void onTokenUpdated(@Nullable Object eventData) {
        Logger3.d("SAMLVerboseLogs", null, "Stage 3 OK C2");
        if (needsBoConfig) {
            Logger3.d(getLogTag(), null, "UpdateToken success: Getting BO Configuration");
            Logger3.d("SAMLVerboseLogs", null, "Stage 3 OK C3");
            BoConfigManager.getInstance().fetchBoConfig(new BoConfigRequest(AppPreferences.getLegacyLong(CTAppExtension.getAppContext())));
        } else {
            Logger3.d("SAMLVerboseLogs", null, "Stage 3 OK C4");
            Logger3.d(getLogTag(), null, "UpdateToken success: Login Completed");
            onLoginSucceeded();
        }
    }

    public final void onTokenUpdateFailed(@Nullable Object eventData) {
        Logger3.d("SAMLVerboseLogs", null, "Stage 3 Fail C2");
        Logger3.warn(getLogTag(), null, "Updated token on BO is failed");
        EventBus.getInstance().post("EVENT_LOGIN_SERVICE_RESULT", new LoginResult(false, LoginResult.FailureReason.UPDATE_FCM_TOKEN_FAILED, getString(R.string.failedUpdatePushToken)));
        stopSelf();
    }

    public final void onRegistrationFailed(@Nullable Object eventData) {
        String deviceId = getString(R.string.deviceRegistrationFailed);
        // The result message is the reply's error message when the event carries a DeviceRequest,
        // and the generic failure string otherwise.
        if (eventData instanceof DeviceRequest) {
            deviceId = ((DeviceRequest) eventData).getErrorMessage();
        }
        EventBus.getInstance().post("EVENT_LOGIN_SERVICE_RESULT", new LoginResult(false, LoginResult.FailureReason.REGISTER_DEVICE_FAILED, deviceId));
        stopSelf();
    }

    public final void onFcmFailed(@Nullable Object eventData) {
        Logger3.warn(getLogTag(), null, "FCM registration failed. Push token is not obtained on device");
        EventBus.getInstance().post("EVENT_LOGIN_SERVICE_RESULT", new LoginResult(false, LoginResult.FailureReason.FCM_TOKEN_NOT_EXISTS, getString(R.string.failedToGetPushToken)));
        stopSelf();
    }

    /**
     * The success flag is only logged: both the received and the failed configuration events end
     * in onLoginSucceeded.
     */
    public final void onBoConfigResult(boolean success, @Nullable Object eventData) {
        Logger3.d(getLogTag(), null, "BOConfiguration success =" + success + ". Login Completed");
        onLoginSucceeded();
    }

    /**
     * A null eventData keeps the generic loginFailed text, and a non-null one goes through
     * resolveErrorMessage. An empty or null result from there is replaced by
     * loginReturnedEmptyResponse. Example: error "SYS_1003" yields the invalid-password text. A
     * null error yields "", so the empty-response text is posted.
     */
    public final void onLoginFailed(@Nullable Object eventData) {
        AuthenticatedDomain result = (AuthenticatedDomain) eventData;
        String message = getString(R.string.loginFailed);
        if (result != null) {
            message = resolveErrorMessage(result);
        }
        String errorMsg = (message != null && !message.isEmpty()) ? message : getString(R.string.loginReturnedEmptyResponse);
        Logger3.warn(getLogTag(), null, "Login Failed");
        Logger3.d("SAMLVerboseLogs", null, "Stage 1 Fail C3");
        EventBus.getInstance().post("EVENT_LOGIN_SERVICE_RESULT", new LoginResult(false, LoginResult.FailureReason.LOGIN_API_FAILED, errorMsg));
        stopSelf();
    }

    /**
     * The 404 check runs after the switch and overrides it: an error equal to ErrorCode.HTTP_404's
     * name gives domainNotFound, even though the default branch first set the message to
     * getErrorCode(). For other unknown errors the error code is returned as the message; if it is
     * null, onLoginFailed falls back to its default text.
     */
    public final String resolveErrorMessage(AuthenticatedDomain result) {
        if (result.getError() == null) {
            return "";
        }
        String message;
        switch (result.getError()) {
            case "SYS_1003":
                message = getString(R.string.login_error_invalid_password);
                break;
            case "SYS_WRONG_DOMAIN":
                message = getString(R.string.domainNotReachable);
                break;
            default:
                message = result.getErrorCode();
                break;
        }
        if (result.getError().equals(ErrorCode.HTTP_404.name())) {
            message = getString(R.string.domainNotFound);
        }
        return message;
    }

    public final void onLoginSucceeded() {
        // A success result carries neither a reason nor a message.
        EventBus.getInstance().post("EVENT_LOGIN_SERVICE_RESULT", new LoginResult(true, null, null));
        stopSelf();
    }

    /**
     * Stops the service without posting any LoginResult, unlike the other handlers that end the
     * attempt.
     */
    private void handleLogoutRequest(@Nullable Object eventData) {
        Logger3.d("SAMLVerboseLogs", null, "Stage 2 Fail C2");
        Logger3.warn(getLogTag(), null, "Initiate logout requested. Stopping login service.");
        stopSelf();
    }

}
