/*
 * Settings screen for voice calling that shows the service, registration and account state and
 * writes switch changes back through CallFacade, VoiceManager and AppThemeUtils. onCreate binds
 * the views, subscribes to two event buses, sets the initial switch states and wires the change
 * listeners last. Bus events are posted to the UI thread and routed to handlers that first check
 * isFinishing. Tapping the registration icon starts a registration or unregistration behind a
 * progress dialog, which is closed by the next account event or by a 40 second timeout. Switches
 * that are refreshed from code have their listeners detached during setChecked, so a refresh does
 * not write the value back.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import app.call.EventBus;
import app.call.EventListener;
import app.brilemex.UiEventListener;
import app.call2.VoiceManager;
import app.gateway.CallFacade;
import app.gateway.ComponentRegistry;
import app.chat.model.LogCategory;
import app.call2.ErrorLogger;
import app.contacts.ContactDataFacade;
import app.log.Logger3;
import app.voip.SipAccount;
import mime.AppThemeUtils;
import mime.CallUtils;
import mime.DialogUtils;
import intents.IntentFactory;
import ringtone.RingtoneSettings;
import ringtone.picker.RingtoneSelectSheet;
import util.AppPreferences;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import voice.VoiceHelper;
import voiceconfig.VoiceSettings;

public class SetVoiceScreen extends BaseActivity
        implements EventListener, UiEventListener, View.OnClickListener,
        RingtoneSelectSheet.SelectionCallback {
    public static final String logTag = "SetVoiceScreen";

    /**
     * Saves the push setting in VoiceManager, then sends a VoiceSettings that carries only the
     * first value, leaving the other two null.
     */
    public static void onPushNotificationToggled(CompoundButton compoundButton, boolean isChecked) {
        VoiceManager.setPushEnabled(isChecked);
        ComponentRegistry.getInstance().getConfigProvider().setCallCallback(new VoiceSettings(isChecked, null, null));

    }

    /**
     * Passes the switch state to setVideoEnabled on CallFacade.getInstance(), not on the
     * registry's config provider.
     */
    public static void onVoiceLoggingToggled(CompoundButton compoundButton, boolean isChecked) {
        CallFacade.getInstance().setVideoEnabled(isChecked);
    }

    public View scrollView;
    public ImageView voiceActiveIndicator;
    public ImageView voiceRegistrationIcon;
    public SwitchCompat beldeRioNotificationSwitch;
    public SwitchCompat enableLoggingSwitch;
    public SwitchCompat wifiOnlySwitch;
    /**
     * Used only for the registration timeout, so removeCallbacksAndMessages(null) clears just that
     * pending timeout.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null when onCreate returns early, which is why the dismiss and destroy paths check for
     * null.
     */
    public ProgressDialog progressDialog;
    public SecureTextView serverText;
    public SecureTextView ipAddressText;
    public VoiceHelper voiceHelper;
    public View echoCancellationContainer;
    public SwitchCompat echoCancellationToggle;
    public View echoCancellerCalibrationContainer;
    public SecureTextView echoCancellerCalibrationDescr;
    public View echoCancellerCalibrationProgress;
    /**
     * Set by setCalibrationInProgress; while true, taps on the calibration row start no new
     * request.
     */
    public boolean calibrationInProgress = false;

    @Keep
    private void onVoiceStatusUpdated(@Nullable Object data) {
        if (isFinishing()) {
            return;
        }

        updateVoiceUi();
    }

    /**
     * Must name the same five events on the same two buses as registerEventListeners.
     */
    public void unregisterEventListeners() {
        EventBus.getInstance().removeListener("EVENT_ACCOUNT_REGISTERED", this);
        EventBus.getInstance().removeListener("EVENT_ACCOUNT_FAILURE", this);
        EventBus.getInstance().removeListener("EVENT_ACCOUNT_UNREGISTERED", this);
        app.brilemex.EventBus.getInstance().removeListener("EVENT_CORE_VOICE_STATUS_UPDATED", this);
        app.brilemex.EventBus.getInstance().removeListener("EVENT_ECHO_CANCELLER_CALIBRATION", this);
    }

    /**
     * Detaching the listener lets refreshEchoCancellationToggle call setChecked without reaching
     * onEchoCancellationChanged.
     */
    public final void setEchoCancellationListener(boolean isEnabled) {
        if (isEnabled) {
            echoCancellationToggle.setOnCheckedChangeListener((compoundButton, b) -> {
                onEchoCancellationChanged(compoundButton, b);
            });
        } else {
            echoCancellationToggle.setOnCheckedChangeListener(null);
        }
    }

    /**
     * Only the start case sets the description; when stopping, the caller sets the result text.
     * INVISIBLE keeps the progress view's layout space.
     */
    public final void setCalibrationInProgress(boolean inProgress) {
        calibrationInProgress = inProgress;

        if (inProgress) {
            echoCancellerCalibrationDescr.setText(R.string.echoCancellerCalibrationStarted);
        }
        echoCancellerCalibrationProgress.setVisibility(inProgress ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setLoggingSwitchListener(boolean isEnabled) {
        if (isEnabled) {
            enableLoggingSwitch.setOnCheckedChangeListener(SetVoiceScreen::onVoiceLoggingToggled);
        } else {
            enableLoggingSwitch.setOnCheckedChangeListener(null);
        }
    }

    /**
     * Called last in onCreate, so the setChecked calls made while building the screen do not
     * trigger these handlers.
     */
    public final void initSwitchListeners() {
        setEchoCancellationListener(true);
        setLoggingSwitchListener(true);
        beldeRioNotificationSwitch.setOnCheckedChangeListener(SetVoiceScreen::onPushNotificationToggled);
        wifiOnlySwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            onWifiOnlyChanged(compoundButton, b);
        });
    }

    /**
     * Stores the preference locally, then sends a VoiceSettings that carries only the second
     * value.
     */
    public final void onWifiOnlyChanged(CompoundButton compoundButton, boolean isOnlyOnWifi) {
        AppThemeUtils.setWifiOnly(this, isOnlyOnWifi);
        ComponentRegistry.getInstance().getConfigProvider().setCallCallback(new VoiceSettings(null, isOnlyOnWifi, null));
    }

    private long getAccountId() {
        return AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
    }

    /**
     * Opens the picker in mode 1 with the current account's ringtone and the number of contact
     * ids; the result comes back in onRingtoneConfirmed.
     */
    public final void openRingtonePicker() {
        long accountId = getAccountId();
        Ringtone ringtone = RingtoneSettings.getRingtone(accountId);
        int contactCount = ContactDataFacade.getInstance().getIds().size();

        DialogUtils.showDialogFragment(this, RingtoneSelectSheet.TAG, RingtoneSelectSheet.newInstance(1, ringtone, contactCount));
    }

    /**
     * Reads the started, active, registered and account state from the registry's config provider
     * and reflects each in the views.
     */
    public final void updateVoiceUi() {
        CallFacade callFacade = ComponentRegistry.getInstance().getConfigProvider();
        boolean isStarted = callFacade.isServiceStarted();
        if (isStarted) callFacade.stopAudio();

        voiceActiveIndicator.setImageResource(isStarted ? R.drawable.available : R.drawable.do_not_disturb);
        voiceActiveIndicator.setContentDescription(getString(isStarted ? R.string.voiceActive : R.string.voiceNotStarted));

        // The logging listener is removed around setChecked so that showing isCallActive does not
        // call setVideoEnabled.
        setLoggingSwitchListener(false);
        enableLoggingSwitch.setChecked(callFacade.isCallActive());
        setLoggingSwitchListener(true);

        boolean isRegistered = callFacade.isCallPresent(AppPreferences.getLegacyLong(CTAppExtension.getAppContext()));

        if (isRegistered) {
            voiceRegistrationIcon.setImageResource(R.mipmap.ct_logo);
            voiceRegistrationIcon.setContentDescription(getString(R.string.voiceAccountRegistered));
        } else {
            voiceRegistrationIcon.setImageResource(R.drawable.ct_logo_grey);
            voiceRegistrationIcon.setContentDescription(getString(R.string.voiceAccountIsNotRegistered));
        }

        // If no record is returned, the server and IP texts keep whatever they showed before.
        SipAccount sipAccount = callFacade.getCallRecord(AppPreferences.getLegacyLong(this));
        if (sipAccount != null) {
            String realm = sipAccount.getServerUrl();
            String username = sipAccount.getGlobalId();
            String ipaddr = sipAccount.getServerIp();

            // Formats username and realm through a two-argument resource, e.g. "user" and "host"
            // give the username and realm joined by that resource's colon delimiter.
            String outboundURL = getString(R.string.textWithTwoStringArgColonDelimiter, username, realm);
            serverText.setText(outboundURL);
            ipAddressText.setText(ipaddr);
        }
    }

    @Override
    public void onRingtoneConfirmed(int selectionMode, @NonNull Ringtone ringtone, boolean applyForAll) {
        // A ringtone of type 1 is passed on as null instead of as itself.
        Ringtone selectedRingtone = ringtone.getType() == 1 ? null : ringtone;

        // -2 applies the ringtone to all
        long accountId = applyForAll ? -2L : getAccountId();
        // The write is handed to runInBackground rather than done inline in the callback.
        runInBackground(() -> applyRingtone(accountId, selectedRingtone));
    }

    @Override
    public void onEvent(String eventName, Object data, Object extra) throws Exception {
        // Each case posts its handler with the extra argument, not data. Registered and
        // unregistered both go to onAccountRegistered, which re-reads the state and so handles
        // either one.
        switch (eventName) {
            case "EVENT_ACCOUNT_REGISTERED":
                postToUi((d) -> onAccountRegistered(d), extra);
                break;
            case "EVENT_ACCOUNT_FAILURE":
                postToUi((d) -> showRegistrationFailure(d), extra);
                break;
            case "EVENT_ACCOUNT_UNREGISTERED":
                postToUi((d) -> onAccountRegistered(d), extra);
                break;
        }
    }

    @Override
    public void onUiEvent(String eventType, Object data) {
        // Unlike onEvent, these handlers receive the data argument.
        switch (eventType) {
            case "EVENT_CORE_VOICE_STATUS_UPDATED":
                postToUi((d) -> onVoiceStatusUpdated(d), data);
                break;
            case "EVENT_ECHO_CANCELLER_CALIBRATION":
                postToUi((d) -> onEchoCancellerCalibrationResult(d), data);
                break;
        }
    }

    public void registerEventListeners() {
        EventBus.getInstance().addListener("EVENT_ACCOUNT_REGISTERED", this);
        EventBus.getInstance().addListener("EVENT_ACCOUNT_FAILURE", this);
        EventBus.getInstance().addListener("EVENT_ACCOUNT_UNREGISTERED", this);
        app.brilemex.EventBus.getInstance().addListener("EVENT_CORE_VOICE_STATUS_UPDATED", this);
        app.brilemex.EventBus.getInstance().addListener("EVENT_ECHO_CANCELLER_CALIBRATION", this);
    }

    /**
     * The null check covers an onCreate that returned early, and isDestroyed avoids cancelling a
     * dialog on a destroyed activity.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && !isDestroyed()) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    public final void bindViews() {
        scrollView = findViewById(R.id.scrollView);
        serverText = findViewById(R.id.serverText);
        voiceActiveIndicator = findViewById(R.id.voiceActiveIndicator);
        ipAddressText = findViewById(R.id.ipAddressText);
        voiceRegistrationIcon = findViewById(R.id.voice_registration_button);
        beldeRioNotificationSwitch = findViewById(R.id.voice_push_notification_switch);
        enableLoggingSwitch = findViewById(R.id.enable_logging_switch);
        wifiOnlySwitch = findViewById(R.id.wifiOnlyToggle);
        echoCancellationContainer = findViewById(R.id.echoCancellationContainer);
        echoCancellationToggle = findViewById(R.id.echoCancellationToggle);
        echoCancellerCalibrationContainer = findViewById(R.id.echoCancellerCalibrationContainer);
        echoCancellerCalibrationDescr = findViewById(R.id.echoCancellerCalibrationDescr);
        echoCancellerCalibrationProgress = findViewById(R.id.echoCancellerCalibrationProgress);

        // The switches also get this click listener, but onClick has no branch for their ids, so
        // they act only through their change listeners.
        findViewById(R.id.backButton).setOnClickListener(this);
        voiceRegistrationIcon.setOnClickListener(this);
        beldeRioNotificationSwitch.setOnClickListener(this);
        enableLoggingSwitch.setOnClickListener(this);
        wifiOnlySwitch.setOnClickListener(this);
        findViewById(R.id.audioCodec).setOnClickListener(this);
        findViewById(R.id.incomingCallRingTone).setOnClickListener(this);
        // The Bluetooth row and the calibration row get their own lambdas instead of going through
        // onClick.
        findViewById(R.id.bluetoothDevices).setOnClickListener((v) -> openBluetoothDevices(v));
        echoCancellerCalibrationContainer.setOnClickListener((v) -> {
            onCalibrationClicked(v);
        });
    }

    public final void refreshEchoCancellationUi() {
        refreshEchoCancellationToggle();
        refreshCalibrationDescription();
    }

    /**
     * The first id is the current account and the second is the target, which is -2 when the user
     * chose to apply to all.
     */
    public final void applyRingtone(long accountId, Ringtone ringtone) {
        RingtoneSettings.setRingtone(CTAppExtension.getAppContext(), getAccountId(), accountId, true, ringtone);
    }

    public final void onRegistrationTimeout() {
        if (!isFinishing()) {
            // The showing state is captured before dismissing, since dismissing hides the dialog.
            // The toast appears only if no account event closed the dialog within the 40 seconds.
            boolean wasShowing = progressDialog != null && progressDialog.isShowing();
            dismissProgressDialog();
            if (wasShowing) {
                Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.timeOutFailure), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids without a branch here are ignored.
        int id = view.getId();
        if (id == R.id.voice_registration_button) {
            toggleVoiceRegistration();
        } else if (id == R.id.backButton) {
            finish();
        } else if (id == R.id.audioCodec) {
            startActivity(IntentFactory.createAudioCodecIntent(this));
        } else if (id == R.id.incomingCallRingTone) {
            openRingtonePicker();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_voice_screen);

        // If the base activity is not initialized, onCreate stops before views are bound,
        // listeners are registered or the dialog is created. The view fields stay null, and only
        // the dialog cleanup in onDestroy tolerates that.
        if (!isSessionValid()) {
            return;
        }

        bindViews();
        registerEventListeners();
        setupScrollView(scrollView, false);

        beldeRioNotificationSwitch.setChecked(VoiceManager.isPushEnabled());
        wifiOnlySwitch.setChecked(AppThemeUtils.isWifiOnly(this, false));
        // Created after the initial switch states are set; toggleVoiceRegistration uses it without
        // a null check, which relies on onCreate having reached this line.
        progressDialog = new ProgressDialog(this);

        updateVoiceUi();
        // Runs before initSwitchListeners; its own detach and reattach still leaves the echo
        // listener attached at the end.
        refreshEchoCancellationUi();
        initSwitchListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventListeners();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Passes the toggle state to setSpeakerOn, then rebuilds the calibration description from
     * getCallCount.
     */
    public final void onEchoCancellationChanged(CompoundButton compoundButton, boolean isChecked) {
        CallFacade.getInstance().setSpeakerOn(isChecked);
        refreshCalibrationDescription();
    }

    @Keep
    public final void onAccountRegistered(@Nullable Object data) {
        if (isFinishing()) {
            return;
        }

        // Registration is read again from the provider instead of from the event payload, so the
        // icon matches the current state for both registered and unregistered events.
        long accountId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
        boolean isRegistered = ComponentRegistry.getInstance().getConfigProvider().isCallPresent(accountId);

        if (isRegistered) {
            voiceRegistrationIcon.setImageResource(R.mipmap.ct_logo);
            voiceRegistrationIcon.setContentDescription(getString(R.string.voiceAccountRegistered));
        } else {
            voiceRegistrationIcon.setImageResource(R.drawable.ct_logo_grey);
            voiceRegistrationIcon.setContentDescription(getString(R.string.voiceAccountIsNotRegistered));
        }

        dismissProgressDialog();
    }

    public final void openBluetoothDevices(View v) {
        startActivity(IntentFactory.devicesIntent(this));
    }

    /**
     * The flag is set before the request, so taps made while it is running are ignored.
     */
    public final void onCalibrationClicked(@NonNull View v) {
        if (calibrationInProgress) {
            // Calibration is already running
        } else {
            setCalibrationInProgress(true);
            // The outcome arrives later as an EVENT_ECHO_CANCELLER_CALIBRATION UI event handled by
            // onEchoCancellerCalibrationResult.
            CallFacade.getInstance().getEchoCalibrationState();
        }
    }

    @Keep
    public final void onEchoCancellerCalibrationResult(@Nullable Object data) {
        if (isFinishing()) {
            return;
        }
        // Data that is not an EchoConfig is ignored, and the in-progress flag and spinner stay as
        // they were.
        if (data instanceof CallFacade.EchoConfig) {
            CallFacade.EchoConfig result = (CallFacade.EchoConfig) data;

            CallFacade.EchoCalibrationState status = result.state;
            // A missing state is treated as a failure, which clears the flag so the row can be
            // tapped again.
            if (status == null) {
                Logger3.debug(logTag, null, "onEchoCancellerCalibrationResult: result.status == NULL");
                setCalibrationInProgress(false);
                echoCancellerCalibrationDescr.setText(R.string.echoCancellerCalibrationFailed);
                return;
            }
            switch (status) {
                case ECHO_CALIBRATION_IN_PROGRESS:
                    setCalibrationInProgress(true);
                    break;

                case ECHO_CALIBRATION_FAILED:
                    setCalibrationInProgress(false);
                    echoCancellerCalibrationDescr.setText(R.string.echoCancellerCalibrationFailed);
                    break;

                case ECHO_CALIBRATION_DONE:
                    setCalibrationInProgress(false);
                    // Shows the result's level in the calibrated text, then re-reads the toggle
                    // from CallFacade with its listener detached.
                    echoCancellerCalibrationDescr.setText(
                            getString(R.string.echoCancellerCalibrationCalibratedIn, result.level)
                    );
                    refreshEchoCancellationToggle();
                    break;

                case ECHO_CALIBRATION_DONE_NO_ECHO:
                    setCalibrationInProgress(false);
                    echoCancellerCalibrationDescr.setText(R.string.echoCancellerCalibrationNoEchoDetected);
                    refreshEchoCancellationToggle();
                    break;
            }
        }
    }

    @Keep
    public final void showRegistrationFailure(@Nullable Object data) {
        if (isFinishing()) {
            return;
        }
        // Null, non-String or empty data all lead to the unknown-error text. For example, ""
        // becomes null and then the generic message, which is appended after the failure prefix.
        String message = null;
        if (data instanceof String) {
            message = (String) data;
            if (message.isEmpty()) {
                message = null;
            }
        }

        if (message == null) {
            message = getString(R.string.unknownServerErrorErrMsg);
        }

        String failureText = getResources().getString(R.string.failureText) + message;

        Toast.makeText(getApplicationContext(), failureText, Toast.LENGTH_LONG).show();
        dismissProgressDialog();
    }

    public final void refreshCalibrationDescription() {
        CallFacade callFacade = CallFacade.getInstance();
        String description;
        // A positive getCallCount value is shown in the calibrated text; zero or less shows the
        // click-to-start prompt.
        if (callFacade.getCallCount() > 0) {
            description = getString(R.string.echoCancellerCalibrationCalibratedIn, callFacade.getCallCount());
        } else {
            description = getString(R.string.echoCancellerCalibrationClickToStart);
        }
        echoCancellerCalibrationDescr.setText(description);
    }

    public final void refreshEchoCancellationToggle() {
        setEchoCancellationListener(false);
        echoCancellationToggle.setChecked(CallFacade.getInstance().isRegistered());
        setEchoCancellationListener(true);
    }

    @Keep
    public final void toggleVoiceRegistration() {
        long accountId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
        // Starts as NOT_STARTED and is replaced in both branches below.
        CallFacade.RegistrationState2 registrationFunctionReturnCode = CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_NOT_STARTED;

        CallFacade callFacade = ComponentRegistry.getInstance().getConfigProvider();

        boolean isRegistered = callFacade.isCallPresent(accountId);

        // The dialog message is set before the request so the dialog shows the matching
        // registering or unregistering text.
        if (!isRegistered) {
            progressDialog.setMessage(getResources().getString(R.string.registeringText));
            registrationFunctionReturnCode = callFacade.getCallSession(accountId);
        } else {
            progressDialog.setMessage(getResources().getString(R.string.unregisteringText));
            registrationFunctionReturnCode = callFacade.getCallById(accountId);
        }

        // Only STARTED shows the dialog and arms the 40000 ms timeout. The earlier
        // removeCallbacksAndMessages ensures repeated taps leave only one timeout pending.
        if (registrationFunctionReturnCode == CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_STARTED) {
            progressDialog.show();
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(() -> onRegistrationTimeout(), 40000L);
        } else {
            // Any other code is reported. If the service is not running, a toast is shown and a
            // voice start is attempted; an exception from that start is logged instead of
            // propagated.
            CallUtils.showRegistrationError(CTAppExtension.instance, registrationFunctionReturnCode);
            if (!callFacade.isServiceStarted()) {
                Toast.makeText(this, CTAppExtension.instance.getString(R.string.voiceNotStarted), Toast.LENGTH_SHORT).show();
                Logger3.error(logTag, LogCategory.Voice, "displayVoiceCallError: " + "Voice Not Started");
                try {
                    Logger3.debug(logTag, null, "MainApp Starting from registration");
                    VoiceManager.startVoice(this);
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("Voice not restarted. Exception= "), logTag, LogCategory.Voice);
                }
            }
        }
    }
}
