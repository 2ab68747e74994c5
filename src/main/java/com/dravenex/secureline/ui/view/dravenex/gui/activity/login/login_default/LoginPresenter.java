/*
 * Mediates between the login view and LoginModel in two stages. start and stop subscribe to and
 * unsubscribe from the login service's result event. onLoginClicked checks the current stage's
 * fields; in stage 2 it captures the user name, domain and remember choice, sets loggingIn and
 * starts the service. The result event is moved to the main thread, where onLoginResult uses those
 * captured values, and it is ignored unless a login is in progress. The biometric path reuses
 * onLoginClicked with the remembered password.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login.login_default;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import account.AccountInfo;
import app.brilemex.EventBus;
import app.contacts.ContactDataFacade;
import app.brilemex.UiEventListener;
import app.log.Logger3;
import auth.LoginModel;
import auth.LoginStage;
import app.reporting.IdpUrlConfigParam;
import app.sync.BulkDeleteResult;
import app.tasks.AccountService;

import com.dravenex.secureline.executive.service.LoginResult;
import com.dravenex.secureline.executive.service.LoginServiceE;
import com.dravenex.secureline.ui.controller.manager.WorkScheduler;
import com.dravenex.sl2.CTAppExtension;

import navigation.SyncLauncher;
import util.AppPreferences;
import util.NetworkChecker;

/**
 * Drives the two-step login form: user name and domain are checked first, then the password is
 * asked for and the login service started. The service's EVENT_LOGIN_SERVICE_RESULT either opens
 * the main screen or shows the failure's message.
 */
public class LoginPresenter implements LoginContract.Presenter, UiEventListener {
    public static final String TAG = "LoginPresenter";

    private final LoginContract.View view;
    private final LoginModel model;
    /**
     * Moves login results onto the main thread, whichever thread the event bus calls from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** What the user asked to be remembered, kept until the login service answers. */
    private String pendingUsername;
    private String pendingDomain;
    private boolean pendingRemember;
    /**
     * Blocks a second login while one runs and gates onLoginResult; only onLoginResult clears it.
     */
    private boolean loggingIn;

    public LoginPresenter(@NonNull LoginContract.View view, @NonNull LoginModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Supplies the application context for every model, network and service call here.
     */
    private static Context context() {
        return CTAppExtension.getAppContext();
    }

    @Override
    public void start() {
        EventBus.getInstance().addListener("EVENT_LOGIN_SERVICE_RESULT", this);
        view.setVersionText(model.getAppVersion());
        // false is passed here and in onResume, and true only on the step from stage 1 to stage 2.
        view.setStage(model.getStage(), false);
        view.setDebounceWatchersEnabled(true);
    }

    @Override
    public void stop() {
        EventBus.getInstance().removeListener("EVENT_LOGIN_SERVICE_RESULT", this);
        view.setDebounceWatchersEnabled(false);
    }

    @Override
    public void onResume() {
        view.setStage(model.getStage(), false);
        // Restores the busy state when a login is still pending as the view returns.
        view.setLoggingIn(loggingIn);
    }

    /** Fills the first step from the remembered account, while the user has typed nothing yet. */
    @Override
    public void loadAccountData() {
        // Runs only on the first stage with an empty user name field, so typed input is never
        // replaced.
        if (model.getStage() != LoginStage.STAGE_1 || !view.getUsername().isEmpty()) {
            return;
        }
        view.setLoadingAccountData(true);
        AccountInfo account = model.getRememberedAccount(context());
        if (account != null && account.rememberMe) {
            // The debounce watchers are paused while the fields are set here and resumed
            // afterwards.
            view.setDebounceWatchersEnabled(false);
            view.setUsername(account.username);
            view.setDomain(account.domain);
            view.setRememberMeChecked(true);
            view.setDebounceWatchersEnabled(true);
        }
        // The loading indicator is cleared whether or not a remembered account was found.
        view.setLoadingAccountData(false);
    }

    @Override
    public void onLoginClicked(@NonNull String username, @NonNull String password, @NonNull String domain, boolean rememberUser) {
        // Taps during a running login are ignored.
        if (loggingIn) {
            return;
        }
        if (model.getStage() == LoginStage.STAGE_1) {
            // Stage 1 checks only the user name and domain, and the password is ignored. An empty
            // problem list moves to stage 2 and writes the trimmed user name back.
            List<Integer> problems = model.checkAccount(username, domain);
            view.showFieldErrors(problems);
            if (problems.isEmpty()) {
                model.setStage(LoginStage.STAGE_2);
                view.setUsername(username.trim());
                view.setStage(LoginStage.STAGE_2, true);
            }
            // Stage 1 never starts a login, even when its checks pass.
            return;
        }
        List<Integer> problems = model.checkPassword(password);
        view.showFieldErrors(problems);
        if (!problems.isEmpty()) {
            return;
        }
        // Without a connection nothing is captured and loggingIn stays false, so the user can try
        // again.
        if (!NetworkChecker.INSTANCE.isConnected(context())) {
            view.showNoNetworkError();
            return;
        }
        // The trimmed values are kept for rememberAccount on success; the password goes to the
        // service as given and is not kept here.
        pendingUsername = username.trim();
        pendingDomain = domain.trim();
        pendingRemember = rememberUser;
        loggingIn = true;
        view.hideKeyboard();
        view.setLoggingIn(true);
        Logger3.d(TAG, null, "Login started");
        LoginServiceE.startLogin(context(), pendingUsername, password, pendingDomain, true);
    }

    @Override
    public void onForgotUsernameClicked(@NonNull String username, @NonNull String domain) {
        view.openSupportActivity(username, domain);
    }

    @Override
    public void onForgotPasswordClicked(@NonNull String username, @NonNull String domain) {
        view.openHelpActivity(username, domain);
    }

    @Override
    public void onSignUpClicked(@NonNull String username, @NonNull String domain) {
        // The domain's identity provider comes from its back office (IDPURL); the SAML screen opens it.
        AccountService.getInstance().fetchBoIdpUrl(new IdpUrlConfigParam(context(), username.trim(), domain.trim(), null), (result, response) -> {
            // Checks run in order. A successful response with a non-empty IdP URL opens the SAML
            // screen. Otherwise a non-SUCCESS transport result shows the network error, and a
            // SUCCESS with an unusable response shows its error message, or null when there is no
            // response.
            if (response != null && response.isSuccess() && response.idpUrl != null && !response.idpUrl.isEmpty()) {
                view.openSamlLogin(response.idpUrl, username.trim(), domain.trim());
            } else if (result != BulkDeleteResult.SUCCESS) {
                view.showNoNetworkError();
            } else {
                view.showError(response != null ? response.getErrorMessage() : null);
            }
        });
    }

    @Override
    public void onUsernameChanged(@NonNull String newUsername) {
        // The forgot-username link shows only while the user name is blank; a name of only spaces
        // counts as blank.
        view.setForgotUsernameVisible(newUsername.trim().isEmpty());
    }

    @Override
    public void onDomainChanged(@NonNull String newDomain) {
        view.showDomainSwitchWarning(model.getDomainSwitch(context(), newDomain));
    }

    @Override
    public void onHelpClicked() {
        view.openSupportActivity(view.getUsername(), view.getDomain());
    }

    /** The remembered account's password, unlocked by the biometric prompt, signs in. */
    @Override
    public void onBiometricSucceeded() {
        AccountInfo account = model.getRememberedAccount(context());
        // A remembered account without a password cannot sign in this way, and the biometric error
        // is shown with code 4.
        if (account != null && account.password != null && !account.password.isEmpty()) {
            // Stage 2 is set first, so onLoginClicked goes straight to the password check and the
            // login, with remember on.
            model.setStage(LoginStage.STAGE_2);
            onLoginClicked(account.username, account.password, account.domain, true);
        } else {
            view.showBiometricError(4);
        }
    }

    @Override
    public void onUiEvent(String eventName, Object eventData) {
        // Other event names, or data that is not a LoginResult, are ignored.
        if ("EVENT_LOGIN_SERVICE_RESULT".equals(eventName) && eventData instanceof LoginResult) {
            mainHandler.post(() -> onLoginResult((LoginResult) eventData));
        }
    }

    private void onLoginResult(@NonNull LoginResult result) {
        // A result that arrives with no login pending, or after the view is gone, is dropped.
        if (!loggingIn || !view.isAvailable()) {
            return;
        }
        loggingIn = false;
        view.setLoggingIn(false);
        if (result.success) {
            Logger3.d(TAG, null, "Login completed");
            // Remembered only on success, from the values captured when this login started rather
            // than the current fields.
            model.rememberAccount(context(), pendingUsername, pendingDomain, pendingRemember);
            AppPreferences.setLoggedOut(context(), false);
            WorkScheduler.runSelectedWork(context(), new WorkScheduler.WorkType[]{
                    WorkScheduler.WorkType.MESSAGING_SYNC,
                    WorkScheduler.WorkType.CONFIGURATIONS_SYNC,
                    WorkScheduler.WorkType.APP_SHORTCUTS_UPDATE});
            // As the SAML and Good sign-ins do: a full sync for each member of the account.
            ContactDataFacade.getInstance().fetchIdsAsync(ids -> SyncLauncher.launch(context(), true, ids));
            // Home is opened before this screen closes.
            view.launchHome();
            view.closeView();
        } else {
            Logger3.warn(TAG, null, "Login failed: " + result.failureReason);
            // On failure the password is cleared and field errors are shown with an empty list.
            // The user name, domain and stage stay as they were.
            view.clearPassword();
            view.showFieldErrors(Collections.emptyList());
            view.showError(result.message);
        }
    }
}
