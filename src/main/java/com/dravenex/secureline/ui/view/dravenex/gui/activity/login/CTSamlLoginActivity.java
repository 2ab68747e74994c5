/*
 * Drives a browser-based SAML sign-in: on creation it opens the identity provider URL in a
 * browser, then waits for event-bus messages carrying the SAML result, the login service outcome
 * or a logout request. A valid SAML result starts the login service, and its result either
 * completes login (main screen, background work, remembered account) or shows an error with retry
 * and report buttons. isWaitingForResult is shared by showProgress, showError and the back
 * handler, so back is ignored while progress is shown. A 45-second timeout counts only while the
 * screen is resumed, and a 1.5-second delayed check after returning from the browser shows an
 * error if the login service never started.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;

import account.AccountInfo;
import account.AccountUtils;

import com.dravenex.secureline.executive.service.LoginResult;
import com.dravenex.secureline.executive.service.LoginServiceE;
import com.dravenex.secureline.executive.service.LogoutService;
import com.dravenex.secureline.ui.controller.manager.Launcher;
import com.dravenex.secureline.ui.controller.manager.WorkScheduler;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import app.contacts.ContactDataFacade;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import executor.BackgroundExecutor;

import kotlin.Unit;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import app.log.Logger3;

import app.model.ApiResponse;

import intents.IntentFactory;
import navigation.SyncLauncher;

import policy.SecurePolicyStateFactory;

import app.gateway.EventTracker;

import app.phone.ToastUtils;

import util.AppPreferences;
import util.DeviceManagement;
import util.FeatureFlags2;
import util.NetworkChecker;

public class CTSamlLoginActivity extends BaseActivity implements UiEventListener, View.OnClickListener {
    public static final String USERNAME_PARAM = "USERNAME_PARAM";
    public static final String DOMAIN_PARAM = "DOMAIN_PARAM";
    public static final String IDP_URL_FROM_BO_CONFIG_PARAM = "IDP_URL_FROM_BO_CONFIG_PARAM";
    public final String TAG = "CTSamlLoginActivity";
    /**
     * Request code for the browser launch; onActivityResult handles it and intentRequestCode the
     * same way and never looks at the result code.
     */
    public final int browserRequestCode = 9000;
    public final int intentRequestCode = 10000;

    public View rootContainer;
    public SecureTextView loadingText;
    public AppCompatButton retryButton;
    public ProgressBar loadingSpinner;
    public AppCompatButton reportProblemButton;

    public boolean isWaitingForResult;
    /**
     * When true, the next onResume clears it and posts exactly one delayed login-service check.
     */
    public boolean resumeCheckPending = false;
    public @Nullable String idpUrl = null;
    public @Nullable String username = null;
    public @Nullable String domain = null;
    /**
     * Non-null means a timeout is pending, which makes startTimeout a no-op; cancelTimeout and
     * onTimeoutTask set it back to null.
     */
    public @Nullable ScheduledFuture<?> timeoutFuture = null;

    /**
     * Because onPause cancels the timeout and onResume schedules it again, each resume starts a
     * fresh 45-second window rather than continuing the old one.
     */
    public final long timeoutMillis = 45_000L;

    /**
     * Static so it can be passed as a method reference to ContactDataFacade.fetchIdsAsync in
     * onLoginCompleted; the fetched group ids go straight to a sync launch on the application
     * context.
     */
    public static void startSync(List groupIds) {
        SyncLauncher.launch(CTAppExtension.getAppContext(), true, groupIds);
    }

    private void readIntentParams(){
        this.idpUrl = getIntent().getStringExtra(IDP_URL_FROM_BO_CONFIG_PARAM);
        this.username = getIntent().getStringExtra(USERNAME_PARAM);
        this.domain = getIntent().getStringExtra(DOMAIN_PARAM);
        // Logs the IdP URL in full but only whether username and domain are present: null or blank
        // logs N/E, anything else logs OK.
        Logger3.d(TAG, null, "IdpUrl from BO=" + "'" + idpUrl + "'" + ", usernameParam:" + (this.username == null || this.username.isBlank() ? "N/E" : "OK")
                + ".domainParam:" + (this.domain == null || this.domain.isBlank() ? "N/E" : "OK")
        );
    }

    /**
     * Back-press callback: ignored while a result is awaited. Unit.INSTANCE is returned as the callback's
     * result.
     */
    private Unit finishIfNotWaiting() {
        // Back finishes the screen only after showError has cleared the flag; while showProgress
        // is in effect the press is swallowed.
        if(!isWaitingForResult) {
            finish();
        }
        return Unit.INSTANCE;
    }

    private void onLoginCompleted() {
        Logger3.d("SAMLVerboseLogs", null, "Login Completed");
        Logger3.d(TAG, null, "Login Completed");
        // Order matters: the session is marked logged in, the main screen is opened, then
        // messaging, configuration and shortcut work is queued before contact group ids are
        // fetched for startSync.
        AppPreferences.setLoggedOut(this, false);
        Launcher.launchMainScreen(this, false);
        WorkScheduler.runSelectedWork(
                getApplicationContext(),
                new WorkScheduler.WorkType[]{
                        WorkScheduler.WorkType.MESSAGING_SYNC,
                        WorkScheduler.WorkType.CONFIGURATIONS_SYNC,
                        WorkScheduler.WorkType.APP_SHORTCUTS_UPDATE
                }
        );
        ContactDataFacade.getInstance().fetchIdsAsync(CTSamlLoginActivity::startSync);

        // Stored accounts are touched only when an IdP URL came in the intent. Example: username
        // "u1" with a blank domain deletes all accounts, while a non-blank username and domain
        // save one account with an empty middle field and rememberMe set.
        if(idpUrl != null) {
            if(username != null && !username.isBlank()) {
                if(domain != null && !domain.isBlank()) {
                    Logger3.d(TAG, null, "Saving SL2 account (user selected remember me option)");
                    AccountInfo accountInfo = new AccountInfo(this.username, "", this.domain);
                    accountInfo.rememberMe = true;
                    AccountUtils.saveAccount(this, accountInfo);
                    AccountUtils.setLastUsername(this, this.username);
                }
                else {
                    Logger3.d(TAG, null, "Deleting SL2 accounts (user didnt select remember me option)");
                    AccountUtils.deleteAccounts(this);
                }
            }
            else {
                Logger3.d(TAG, null, "Deleting SL2 accounts (user didnt select remember me option)");
                AccountUtils.deleteAccounts(this);
            }
        }
        // Finishing last removes this screen, so back from the main screen does not return to it.
        finish();
    }

    private void registerEvents(boolean register) {
        // onDestroy removes the same three events; both calls share this list so every listener
        // that was added is taken off.
        String[] eventsToListen = {
                "EVENT_LOGIN_SERVICE_RESULT",
                "EVENT_INITIATE_LOGOUT",
                "EVENT_SAML_AUTHORIZED"
        };
        if (register) {
            EventBus.getInstance().addListeners(eventsToListen, this);
        } else {
            EventBus.getInstance().removeListeners(eventsToListen, this);
        }
    }

    public final void cancelTimeout() {
        if(timeoutFuture != null) {
            // cancel(true) may interrupt the pending task; nulling the field lets a later
            // startTimeout schedule a new one.
            timeoutFuture.cancel(true);
            timeoutFuture = null;
        }
    }

    public final void postCheckLoginService(@NonNull String postDelayedTag){
        // The no-argument Handler uses the calling thread's looper; its callers, onActivityResult
        // and onResume, run on the main thread, so the check also runs there 1.5 seconds later.
        new Handler().postDelayed(() -> {
            checkLoginService(postDelayedTag);
        }, 1500L);
    }

    public final void showProgress(String text) {
        // Sets the flag the back handler reads and hides retry and report, so neither can be
        // tapped while the flow is in progress.
        isWaitingForResult = true;

        loadingSpinner.setVisibility(View.VISIBLE);

        loadingText.setText(text);
        loadingText.setVisibility(View.VISIBLE);

        retryButton.setVisibility(View.INVISIBLE);
        reportProblemButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUiEvent(String eventType, Object payload) {
        // Bus events may arrive off the main thread, so each is reposted to its @UiThread handler;
        // unknown event types are ignored.
        switch (eventType) {
            case "EVENT_SAML_AUTHORIZED":
                postToUiThread(this::onSamlResult, payload);
                break;
            case "EVENT_LOGIN_SERVICE_RESULT":
                postToUiThread(this::onLoginServiceResult, payload);
                break;
            case "EVENT_INITIATE_LOGOUT":
                postToUiThread(this::onLogoutEvent, payload);
                break;
        }
    }

    public final void checkLoginService(String postDelayedTag) {
        Logger3.d(TAG, null, postDelayedTag);

        // If the login service is still not running 1.5 seconds after the browser returns, no SAML
        // result has started it, so the IdP access error is shown. A finishing activity is left
        // alone.
        if(!isFinishing()) {
            boolean isLoginServiceRunning = LoginServiceE.isServiceRunning(this);
            if (!isLoginServiceRunning) {
                Logger3.d(TAG, null, postDelayedTag + "Login service is not running after 1.5sec returning from Browser");
                showError(getString(R.string.samlErrorAccessginIdp));
            }
        }
    }

    public final void onTimeoutTask() {
        timeoutFuture = null;
        // Retry is offered only if the screen is still visible; the future is nulled first so a
        // later onResume can schedule a new timeout.
        if(!isFinishing() && isActivityVisible) {
            showRetryButton();
        }
    }

    public final void scheduleTimeout() {
        // The timeout fires on a background thread; continue on the main thread
        BackgroundExecutor.getInstance().runOnMain(this::onTimeoutTask);
    }

    @UiThread
    public final void onLoginServiceResult(@Nullable Object responseData) {
        Logger3.d("SAMLVerboseLogs", null, "Stage 1-3 Rec");
        // Payloads that are not a LoginResult are ignored. Every failure reason, including
        // unlisted ones, ends in showError with the result's message, and the switch only picks
        // the log line.
        if (responseData instanceof LoginResult) {
            Logger3.d("SAMLVerboseLogs", null, "Stage 1-3 Rec Action");

            LoginResult loginResult = (LoginResult) responseData;
            if(loginResult.success) {
                onLoginCompleted();
            } else {
                switch (loginResult.failureReason) {
                    case GETTING_BB_TOKEN_FAILED: {
                        Logger3.error(TAG, null, "Getting BB Token from Container is failed");
                        break;
                    }
                    case LOGIN_API_FAILED: {
                        Logger3.error(TAG, null, "Login Failed");
                        break;
                    }
                    case REGISTER_DEVICE_FAILED: {
                        Logger3.error(TAG, null, "Device Registration Failed");
                        break;
                    }
                    case FCM_TOKEN_NOT_EXISTS: {
                        Logger3.error(TAG, null, "Failed to get push token for FCM");
                        break;
                    }
                    case UPDATE_FCM_TOKEN_FAILED: {
                        Logger3.error(TAG, null, "Failed to update push token on BO");
                        break;
                    }
                    default:
                        break;
                }

                showError(loginResult.message);
            }
        }
    }

    @UiThread
    public final void onLogoutEvent(@Nullable Object responseData) {
        Logger3.d("SAMLVerboseLogs", null, "Stage 1-3 LO Rec");
        // Logout starts only when the screen is not finishing and a network is connected;
        // otherwise the event is dropped. A non-null payload is cast to ApiResponse and its error
        // code is passed on.
        if(!isFinishing()) {
            Logger3.d("SAMLVerboseLogs", null, "Stage 1-3 LO Rec Act");
            if (NetworkChecker.Companion.isConnected(this)) { // check for connection here
                Logger3.d("SAMLVerboseLogs", null, "Stage 1-3 LO Rec Act 1");
                LogoutService.startLogout(
                        CTAppExtension.getAppContext(),
                        responseData != null ? ((ApiResponse) responseData).getErrorCode() : null
                );
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.d(TAG, null, "onActRes.reqCode=" +requestCode + ".resCode=" +resultCode);
        // Returning from the browser by any means only schedules the delayed service check,
        // because a successful sign-in arrives separately as EVENT_SAML_AUTHORIZED.
        switch (requestCode) {
            case browserRequestCode:
            case intentRequestCode:
                postCheckLoginService("onActRes.postDelayed.");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.reportProblemButton) {
            startActivity(IntentFactory.createReportProblemIntent(this, "", ""));
        } else if (viewId == R.id.retryButton) {
            retryLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLoginRequired(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_startup);
        if (!isTablet()) {
            lockPortraitOrientation();
        }

        rootContainer = findViewById(R.id.rootContainer);

        loadingText = findViewById(R.id.loading_text);
        loadingSpinner = findViewById(R.id.loading_spinner);
        reportProblemButton = findViewById(R.id.reportProblemButton);
        retryButton = findViewById(R.id.retryButton);

        reportProblemButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // Listeners are added before the browser opens so an early SAML or login event is not
        // missed. readIntentParams must run before launchBrowser, which falls back to idpUrl.
        registerEvents(true);
        readIntentParams();

        if(FeatureFlags2.edgeToEdgeEnabled) {
            ToastUtils.applyInsets(rootContainer, false, true, false, true, false);
        }

        // Without a connection the browser is never opened; the error state offers retry, which
        // calls launchBrowser again.
        if (NetworkChecker.Companion.isConnected(this)) { // check for connection here
            launchBrowser();
        } else {
            showError(getString(R.string.noNetworkConnection));
        }

        ToastUtils.setOnBackPressed(this, true, this::finishIfNotWaiting);
    }

    @Override
    public void onDestroy() {
        registerEvents(false);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger3.d("SAMLVerboseLogs", null, "Activ pause");
        // Stopping the timeout while paused keeps time spent in the browser from counting against
        // the 45 seconds.
        cancelTimeout();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.d("SAMLVerboseLogs", null, "Activ resume");
        if(resumeCheckPending) {
            resumeCheckPending = false;
            postCheckLoginService("browserOpenedWithoutResultExpected.onResume.");
        }

        // Runs on every resume, including the first one after onCreate; startTimeout ignores the
        // call if a timeout is already pending.
        startTimeout();
    }

    @UiThread
    public final void onSamlResult(@Nullable Object data) {
        Logger3.d(TAG, null, "Received SAML result");
        if(data instanceof SamlLoginIntentReceiverActivity.SamlRequest) {
            Logger3.d(TAG, null, "Received SAML is correct");

            EventTracker.getInstance().isReady();

            showProgress(getString(R.string.samlLoginProgressMessage));

            final SamlLoginIntentReceiverActivity.SamlRequest samlRequest =
                    (SamlLoginIntentReceiverActivity.SamlRequest) data;

            Logger3.d("SAMLVerboseLogs", null, "Auth Res OK C1 ("+samlRequest.memberId+")");
            // Stops a repeated SAML event from starting a second login while one is running; the
            // outcome arrives later as EVENT_LOGIN_SERVICE_RESULT.
            if (!LoginServiceE.isServiceRunning(this)) {
                Logger3.d("SAMLVerboseLogs", null, "Auth Res OK C2");
                LoginServiceE.startSamlLogin(getApplicationContext(), samlRequest.memberId, samlRequest.token, samlRequest.domain);
            }
        } else {
            Logger3.d("SAMLVerboseLogs", null, "Auth Res Fail C1");

            Logger3.d(TAG, null, "Received SAML null or is not correct instance");
            // A null or wrong-typed payload shows the deep-link redirect error, and retry restarts
            // the browser flow.
            showError(getString(R.string.samlErrorReceivedDeepLinkRedirect));
        }
    }

    public final void retryLogin() {
        // Retry reruns the whole browser flow, which also puts progress back in place of the error
        // state.
        launchBrowser();
    }

    public final void startTimeout() {
        // Ensures that no more than one timeout is pending at a time.
        if(timeoutFuture != null) {
            return;
        }
        timeoutFuture = BackgroundExecutor.getInstance().schedule(this::scheduleTimeout, timeoutMillis);
    }

    public final void showError(String errorText) {
        // Clearing the flag lets back finish the screen again, and retry and report become
        // visible.
        isWaitingForResult = false;

        loadingSpinner.setVisibility(View.INVISIBLE);
        loadingSpinner.setVisibility(View.INVISIBLE);

        loadingText.setText(errorText);

        retryButton.setVisibility(View.VISIBLE);
        reportProblemButton.setVisibility(View.VISIBLE);
    }

    public final void showRetryButton(){
        reportProblemButton.setVisibility(View.VISIBLE);
        DeviceManagement.isWrapped();
    }

    public final void launchBrowser() {

        showProgress(getString(R.string.samlRedirectingToIdentityProvider));

        try {
            // The URL from the current policy state takes priority; the intent's idpUrl is used
            // only when that URL is null or blank.
            String url = SecurePolicyStateFactory.getInstance().getPolicyState().getIdpUrl();
            if (url == null || url.isBlank()){
                Logger3.d(TAG, null, "Redirecting to Browser. Url got from BO configs");
                url = idpUrl;
            }
            Logger3.d(TAG, null, "Redirecting to Browser. Url=" + url);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivityForResult(intent, browserRequestCode);
            Logger3.d("SAMLVerboseLogs", null, "Start Browser C1");
        } catch (ActivityNotFoundException e) {
            Logger3.d("SAMLVerboseLogs", null, "Start Browser E1");

            Logger3.d(TAG, null, "Browser wasn't found");
            showError(getString(R.string.samlManagedBrowserNotFound));
        } catch (RuntimeException e) {
            Logger3.d(TAG, null, "RuntimeException on starting browser for result="+e.getMessage());
            Logger3.d("SAMLVerboseLogs", null, "Start Browser E2");
            showError(getString(R.string.samlStartingBrowserError));
        }
    }
}
