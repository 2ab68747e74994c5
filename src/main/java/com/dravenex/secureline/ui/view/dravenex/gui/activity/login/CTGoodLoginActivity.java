/*
 * Startup screen that runs the login service and waits for its outcome. onCreate shows an
 * account-blocked message if one is pending; otherwise it starts the login flow, but only when all
 * required permissions are already held. The flow shows a spinner and starts LoginServiceGood
 * unless the tracker is not ready or the service is already running. Results and logout requests
 * arrive as EventBus events posted to the UI thread. Success opens the main screen, schedules
 * background work, starts a contact sync and closes this screen; failure shows the message with
 * Retry and Report buttons.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.dravenex.secureline.executive.service.LoginResult;
import com.dravenex.secureline.executive.service.LoginServiceGood;
import com.dravenex.secureline.executive.service.LogoutService;
import com.dravenex.secureline.ui.controller.manager.Launcher;
import com.dravenex.secureline.ui.controller.manager.WorkScheduler;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import kotlin.Unit;

import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.backend.WarningLogger;
import app.call2.DebugLogger;
import app.contacts.ContactDataFacade;
import app.brilemex.EventBus;
import app.brilemex.UiEventListener;
import app.dialog.WarningDialogFragment;
import app.gateway.EventTracker;
import app.gateway.LogHelper;
import app.gateway.PermissionManager;
import app.log.Logger3;
import app.model.ApiResponse;
import app.phone.ToastUtils;

import errors.ErrorCode;

import mime.DialogUtils;

import intents.IntentFactory;
import navigation.SyncLauncher;

import util.FeatureFlags2;
import util.NetworkChecker;

import java.util.List;

public class CTGoodLoginActivity extends BaseActivity implements UiEventListener, View.OnClickListener {

    public static final String TAG = "CTGoodLoginActivity";
    public static final int REQUEST_CODE_PERMISSIONS = 9000;

    public View rootView;
    public SecureTextView statusText;
    public ProgressBar loadingSpinner;
    public AppCompatButton reportProblemButton;
    public AppCompatButton retryButton;

    /**
     * Mirrors the last setLoading argument; onInitFinished reads it to decide whether to close the
     * screen.
     */
    public boolean initializing;
    /**
     * Set while a Retry permission request is outstanding, so onRequestPermissionsResult can tell
     * a Retry request apart and skip the extra toast.
     */
    public boolean retryPending;

    /**
     * Static and uses the application context, so the contact fetch callback keeps no reference to
     * this activity after it finishes.
     */
    public static void syncContacts(List list) {
        SyncLauncher.launch(CTAppExtension.getAppContext(), true, list);
    }

    /**
     * Closes the screen unless a login flow is loading; returns Unit to fit the Kotlin callback
     * taken by ToastUtils.runWhenReady.
     */
    private Unit onInitFinished() {
        if (!initializing) {
            finish();
        }
        return Unit.INSTANCE;
    }

    /**
     * Starts a logout only when the network is connected; otherwise the request is dropped. The
     * payload must be null or an ApiResponse, whose error code is passed on.
     */
    @UiThread
    private void onLogoutEvent(@Nullable Object data) {
        if (isFinishing()) {
            return;
        }

        if (NetworkChecker.INSTANCE.isConnected(this)) {
            Context ctx = CTAppExtension.getAppContext();
            String errorCode = data != null ? ((ApiResponse) data).getErrorCode() : null;
            LogoutService.startLogout(ctx, errorCode);
        }
    }

    /**
     * The loading state is shown before the checks, so the tracker-failure path must reset it,
     * which showInitError does through setLoading(false). A service that is already running is not
     * started again, and the screen then waits for its result event.
     */
    private void startLoginFlow() {
        setLoading(true);

        if (!EventTracker.getInstance().isReady()) {
            showInitError();
        } else if (!LoginServiceGood.isServiceRunning(this)) {
            LoginServiceGood.startLoginService(getApplicationContext());
        }
    }

    /**
     * Disables both buttons while loading so Retry cannot start a second flow. Turning loading off
     * hides the status text, so callers that want a message must set it afterwards.
     */
    public final void setLoading(boolean isLoading) {
        this.initializing = isLoading;

        if (isLoading) {
            this.reportProblemButton.setEnabled(false);
            this.retryButton.setEnabled(false);

            if (!this.loadingSpinner.isShown()) {
                this.loadingSpinner.setVisibility(View.VISIBLE);
            }

            this.statusText.setText(R.string.sl2IsInitializing);
            this.statusText.setVisibility(View.VISIBLE);
        } else {
            this.reportProblemButton.setEnabled(true);
            this.retryButton.setEnabled(true);

            this.statusText.setVisibility(View.INVISIBLE);
            this.loadingSpinner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * setLoading(false) hides the status text, so the failure text and its visibility are set
     * after that call, and the buttons are made visible for Retry and Report.
     */
    public final void showInitError() {
        if (this.loadingSpinner.isShown()) {
            this.loadingSpinner.setVisibility(View.INVISIBLE);
        }

        this.setLoading(false);
        this.statusText.setText(R.string.failedDbInitialization);
        this.statusText.setVisibility(View.VISIBLE);
        this.reportProblemButton.setVisibility(View.VISIBLE);
        this.retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores payloads that are not a LoginResult. On failure the switch only logs by reason; the
     * user sees res.message, which is set after setLoading(false) so it stays visible.
     */
    @UiThread
    public final void onLoginResult(@Nullable Object data) {
        if (isFinishing()) {
            return;
        }

        if (!(data instanceof LoginResult)) {
            Logger3.d(TAG, null, "Login Result is not LoginServiceResult");
            return;
        }

        final LoginResult res = (LoginResult) data;
        if (res.success) {
            // login succeeded
            onLoginSuccess();
        } else {
            setLoading(false);
            switch (res.failureReason) {
                case GETTING_BB_TOKEN_FAILED:
                    Logger3.error(TAG, null, "Getting BB Token from Container is failed");
                    break;
                case LOGIN_API_FAILED:
                    Logger3.error(TAG, null, "Login Failed");
                    break;
                case REGISTER_DEVICE_FAILED:
                    Logger3.error(TAG, null, "Device Registration Failed");
                    break;
                case FCM_TOKEN_NOT_EXISTS:
                    Logger3.error(TAG, null, "Failed to get push token for FCM");
                    break;
                case UPDATE_FCM_TOKEN_FAILED:
                    Logger3.error(TAG, null, "Failed to update push token on BO");
                    break;
                default:
                    break;
            }

            this.statusText.setText(res.message);
            this.statusText.setVisibility(View.VISIBLE);

            this.reportProblemButton.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The main screen is launched before finish(), and the sync work and contact fetch use the
     * application context rather than this activity, which finishes right after.
     */
    public final void onLoginSuccess() {

        Logger3.d(TAG, null, "Login Completed");

        if (this.loadingSpinner.isShown()) {
            this.loadingSpinner.setVisibility(View.INVISIBLE);
        }

        Launcher.launchMainScreen(this, false);

        // schedule work
        WorkScheduler.WorkType[] workTypes = new WorkScheduler.WorkType[] {
            WorkScheduler.WorkType.MESSAGING_SYNC,
            WorkScheduler.WorkType.CONFIGURATIONS_SYNC,
            WorkScheduler.WorkType.APP_SHORTCUTS_UPDATE,
        };
        WorkScheduler.runSelectedWork(getApplicationContext(), workTypes);

        ContactDataFacade.getInstance().fetchIdsAsync(CTGoodLoginActivity::syncContacts);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setSessionCheckEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_startup);

        if (!isRotationAllowed()) lockOrientation();

        this.retryPending = false;

        this.rootView = findViewById(R.id.rootContainer);

        this.statusText = findViewById(R.id.loading_text);
        this.loadingSpinner = findViewById(R.id.loading_spinner);

        this.reportProblemButton = findViewById(R.id.reportProblemButton);
        this.retryButton = findViewById(R.id.retryButton);
        this.reportProblemButton.setOnClickListener(this);
        this.retryButton.setOnClickListener(this);

        // Registered before the flow starts, so a quick result event already has a listener.
        registerEvents(true);

        if (FeatureFlags2.enabled) {
            ToastUtils.applyInsets(this.rootView, false, true, false, true, false);
        }

        this.initializing = false;

        // showAccountBlocked reads the pending error, so the error is cleared only after that
        // call. Without every required permission no flow starts here, and the screen waits for
        // Retry.
        if (DialogUtils.hasPendingError()) {
            showAccountBlocked();
            DialogUtils.clearPendingError();
        } else if (PermissionManager.hasAllRequiredPermissions(this)) {
            startLoginFlow();
        }

        ToastUtils.runWhenReady(this, true, this::onInitFinished);
    }

    @Override
    public void onDestroy() {
        registerEvents(false);
        super.onDestroy();
    }

    /**
     * Called on a worker thread, so each handler is posted to the UI thread through runOnUi with
     * the payload; other events are ignored.
     */
    @Override
    @WorkerThread
    public void onUiEvent(String event, Object eventData) {
        switch (event) {
            case "EVENT_INITIATE_LOGOUT":
                runOnUi(this::onLogoutEvent, eventData);
                break;
            case "EVENT_LOGIN_SERVICE_RESULT":
                runOnUi(this::onLoginResult, eventData);
                break;
        }
    }

    public final void registerEvents(boolean reg) {
        final String[] events = {
                "EVENT_LOGIN_SERVICE_RESULT",
                "EVENT_INITIATE_LOGOUT",
        };

        if (reg) {
            EventBus.getInstance().addListeners(events, this);
        } else {
            EventBus.getInstance().removeListeners(events, this);
        }
    }

    /**
     * Uses the pending error's message only when an error is present and marked blocked; otherwise
     * shows a generic account-blocked string. Retry and Report are shown so the user can try
     * again.
     */
    public final void showAccountBlocked() {
        this.loadingSpinner.setVisibility(View.INVISIBLE);

        final ErrorCode error = DialogUtils.getPendingError();
        if (error != null && error.blocked) {
            this.statusText.setText(error.message);
        } else {
            this.statusText.setText(R.string.accountBlocked);
        }

        this.reportProblemButton.setVisibility(View.VISIBLE);
        this.retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.reportProblemButton) {
            // Not signed in yet: the logged-out report, as the SAML sign-in screen opens it.
            final Intent intent = IntentFactory.createReportProblemIntent(this, "", "");
            startActivity(intent);
        } else if (id == R.id.retryButton) {
            this.retryPending = true;
            boolean requested = PermissionManager.requestCallPermissions(this, REQUEST_CODE_PERMISSIONS);
            if (requested) {
                this.retryPending = false;
                startLoginFlow();
            }
        }
    }

    /**
     * Despite the name, shows a WarningDialogFragment through DialogUtils rather than a Toast.
     */
    public final void showErrorToast(final @StringRes int errorMessageResource) {
        final WarningDialogFragment fragment = WarningDialogFragment.createInstance(this, errorMessageResource);
        DialogUtils.show(this, WarningDialogFragment.LOG_TAG, fragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty permissions array is logged and ignored, and retryPending stays as it was.
        if (permissions.length == 0) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=", requestCode, TAG, null);
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS: {
                // retryPending is captured before it is cleared, so the denial path can still tell
                // whether this request came from Retry.
                final boolean wasRetryPending = this.retryPending;
                this.retryPending = false;

                boolean allGranted = true;
                // Assumes grantResults matches permissions in length; results other than granted
                // or denied leave allGranted unchanged. For example, [GRANTED, DENIED] makes
                // allGranted false.
                for (int i = 0; i < permissions.length; i++) {
                    switch (grantResults[i]) {
                        case PackageManager.PERMISSION_GRANTED:
                            DebugLogger.logDebug(new StringBuilder("Permission Granted: "), permissions[i], TAG, null);
                            break;
                        case PackageManager.PERMISSION_DENIED:
                            WarningLogger.logWarning(new StringBuilder("Permission Denied: "), permissions[i], TAG, null);
                            allGranted = false;
                            break;
                    }
                }

                // Denial shows the warning dialog and re-enables the buttons; the extra toast
                // appears only when the request did not come from Retry.
                if (allGranted) {
                    startLoginFlow();
                } else {
                    showErrorToast(R.string.voiceLibraryPermissionsDeniedOnLoginToast);
                    setLoading(false);

                    if (!wasRetryPending) {
                        Toast.makeText(this, R.string.phonePermissionsDeniedToast, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
