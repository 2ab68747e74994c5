/*
 * Performs a login that first obtains an auth token, then rewrites the domain URL through the
 * migration mappings and passes the stored credentials to AccountService. performLogin requests
 * the token. The answer arrives on a second event bus through onEvent, which moves the work onto
 * BackgroundExecutor. handleLoginIntent always clears needsBoConfig, so the base class's token
 * update event then finishes the login directly. A token failure posts a GETTING_BB_TOKEN_FAILED
 * result and stops the service.
 */
package com.dravenex.secureline.executive.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.call.EventListener;

import com.dravenex.sl2.R;

import mime.ConversationNavigator;

import di.AppDi;

import app.brilemex.EventBus;

import executor.BackgroundExecutor;

import app.log.Logger3;

import prefs.AppPreferencesContract;

import app.tasks.AccountService;

import app.text.LogFormatter;

public class LoginServiceGood extends BaseLoginService implements EventListener {

    public static final String TAG = LoginServiceGood.class.getSimpleName();

    /**
     * Static entry point through which the background task runs the migration and login for the
     * given instance.
     */
    public static void runDomainMigration(LoginServiceGood service) {
        service.verifyDomainMigration();
    }

    public static boolean isServiceRunning(Context context) {
        return isServiceRunningByName(context, LoginServiceGood.class.getName());
    }

    /**
     * The intent carries no extras; it only has to be non-null for the base class to run the login
     * sequence.
     */
    public static void startLoginService(@NonNull Context context) {
        Intent intent = new Intent(context, LoginServiceGood.class);
        Logger3.d(TAG, null, "Starting Login Service");
        context.startService(intent);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base class runs the whole login sequence, and START_NOT_STICKY is returned here as
        // well.
        super.onStartCommand(intent, flags, startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void handleLoginIntent(@NonNull Intent intent) {
        // Ignores the intent's contents. Clearing the flag makes onTokenUpdated finish the login
        // without a BO configuration fetch.
        needsBoConfig = false;
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // These two events go through app.call.EventBus, not the bus the base class uses, and
        // arrive at onEvent rather than onUiEvent.
        app.call.EventBus.getInstance().register("EVENT_AUTH_TOKEN_RECEIVED", this);
        app.call.EventBus.getInstance().register("EVENT_AUTH_TOKEN_RECEIVED_FAILURE", this);
    }

    @Override
    public void unregisterEvents() {
        super.unregisterEvents();
        app.call.EventBus.getInstance().unregister("EVENT_AUTH_TOKEN_RECEIVED", this);
        app.call.EventBus.getInstance().unregister("EVENT_AUTH_TOKEN_RECEIVED_FAILURE", this);
    }

    @Override
    public void onEvent(String eventName, Object eventUniqueId, Object eventData) throws Exception {
        // Both outcomes run on BackgroundExecutor rather than on the delivering thread; other
        // event names are ignored.
        switch (eventName) {
            case "EVENT_AUTH_TOKEN_RECEIVED":
                BackgroundExecutor.getInstance().post(() -> runDomainMigration(this));
                break;
            case "EVENT_AUTH_TOKEN_RECEIVED_FAILURE":
                BackgroundExecutor.getInstance().post(this::reportBbTokenFailure);
                break;
        }
    }

    @Keep
    public final void performDomainMigration() {
        verifyDomainMigration();
    }

    @Keep
    public final void reportBbTokenFailure() {
        EventBus.getInstance().post("EVENT_LOGIN_SERVICE_RESULT",
                new LoginResult(false, LoginResult.FailureReason.GETTING_BB_TOKEN_FAILED, getString(R.string.bb_authToken_error_message)));
        stopSelf();
    }

    @Override
    public void performLogin() {
        AppDi.requestAuthToken();
    }

    /**
     * Starts from the preference prefix plus the suffix loaded by loadDevUrls. With migration
     * enabled, each entry's mapping is applied in turn to the current value, so a later mapping
     * sees an earlier replacement. For example, if one entry maps A to B and the next maps B to C,
     * login uses C. The comparison ignores case, so a mapping that only changes letter case leaves
     * the URL as it was.
     */
    public final void verifyDomainMigration() {
        domainUrl = AppPreferencesContract.devUrlPre + devUrlSuffix;
        if (ConversationNavigator.netComMigrationEnabled) {
            Logger3.d(TAG, null, "netComMigration[bblogin]: start verifying migration required.");
            for (ConversationNavigator.MigrationEntry entry : ConversationNavigator.getMigrationEntries()) {
                String newDomainUrl = ConversationNavigator.resolveDomain(domainUrl, entry.getMapping());
                if (!newDomainUrl.equalsIgnoreCase(domainUrl)) {
                    Logger3.d(TAG, null, LogFormatter.format(new StringBuilder("netComMigration[bblogin]: replace domain '"), domainUrl, "' with '", newDomainUrl, "'"));
                    domainUrl = newDomainUrl;
                }
            }
        }
        AccountService.getInstance().login(AppPreferencesContract.devUrlPre,
                domainUrl,
                AppPreferencesContract.password,
                AppPreferencesContract.ssoId,
                AppPreferencesContract.enterpriseId);
    }

}
