/*
 * Keeps one lazily created controller that links the app's voice layer to the Linphone Core held
 * by VoiceManager. It starts, restarts and tears down that core, attaches the three SIP listeners
 * to it, and creates, registers and unregisters SipAccount objects. Integer codes and enum values
 * for account, SIM, call, conference and Bluetooth state are turned into named event strings for
 * VoiceEventNotifier, mostly inside tasks posted on the static TaskService. In placeCall, a
 * registered account has its call dialed right away, while an unregistered account in push mode
 * (SipAccount.logLevel 0) has its call parked in the pending fields until onAccountRegisterState
 * reports success or failure. start must run first, because most methods check isServiceReady or a
 * non-null service and otherwise log and return early.
 */
package app.voice;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.function.Consumer;

import audio.AudioRoute;
import app.call2.AccountManager;
import app.call2.NetworkUtils;
import app.call2.ThreadRunner;
import app.call2.VoiceManager;
import app.chat.model.LogCategory;
import app.codec.CodecController;
import network.FeatureToggles;
import app.gateway.CallFacade;
import app.gateway.TaskService;
import app.log.Logger3;
import app.model.MemberAccount;
import app.observers.VoiceEventNotifier;
import app.sip.listeners.CallStateListener;
import app.sip.listeners.SipMessageListener;
import app.sip.listeners.SipVideoCallListener;
import app.tasks.AccountService;
import app.voip.AudioDevice2;
import app.voip.ConferenceAction;
import app.voip.ConferenceEvent;
import app.voip.ConferenceJoiner;
import app.voip.LinphoneAccount;
import app.voip.SipAccount;
import app.voip.VoiceCall;
import app.voip.VoipCall;

import org.linphone.core.Core;

public class VoiceController {

    /**
     * Tag passed to every Logger3 call in this class, including the calls made from
     * ForceDestroyCallTask.
     */
    public static final String TAG = "c0";

    /**
     * Destination of the call parked while its account registers in push mode; an empty string
     * means nothing is pending. It is compared with equals against call numbers and handed to
     * VoiceCall.findByNumber, so it is reset to empty, never to null.
     */
    @NonNull
    public String pendingExtension = "";

    /**
     * Voice counts as supported exactly when SipAccount.hasAccounts() is true, so the answer
     * follows the account list and not whether the core is running.
     */
    public static boolean isSupported() {
        return SipAccount.hasAccounts();
    }

    /**
     * Singleton set by getInstance and cleared by destroy; the service and listeners below are
     * static as well and stay set until destroy nulls them.
     */
    public static VoiceController instance;
    /**
     * Task service handed to start; it is null before start and after destroy, and each notify
     * method that posts to it logs and drops its event in that case.
     */
    @Nullable
    public static TaskService service;
    /**
     * The three core listeners are created together in getInstance, removed and re-added on the
     * Core in start and restart, and nulled in destroy, so a getInstance after destroy builds new
     * ones.
     */
    @Nullable
    public static CallStateListener callListener;
    @Nullable
    public static SipVideoCallListener videoCallListener;
    @Nullable
    public static SipMessageListener messageListener;
    /**
     * Identity object of the parked call, passed back into placeCall once registration succeeds.
     */
    @Nullable
    public Object pendingExtra = null;
    /**
     * Static WiFi-only flag written by setRestricted and read by isWifiAllowed.
     */
    public static boolean restricted = false;
    /**
     * Retransfer flag of the parked call, replayed into placeCall on a successful registration and
     * reset with the other pending fields.
     */
    @Nullable
    public boolean pendingRetransfer = false;
    /**
     * memberId of the account the parked call waits on; -1 means none, and onAccountRegisterState
     * acts on a registration event only when the event's account.memberId equals this value.
     */
    public long pendingMemberId = -1;

    /**
     * The first call creates the controller and the three listeners that start later attaches to
     * the core; later calls return the same object until destroy clears it.
     */
    public static VoiceController getInstance() {
        if (instance == null) {
            Logger3.verbose(TAG, LogCategory.Voice, "Creating Instance");
            instance = new VoiceController();
            callListener = new CallStateListener();
            videoCallListener = new SipVideoCallListener(0);
            messageListener = new SipMessageListener();
        }
        return instance;
    }

    /**
     * Maps account.state to a registration event and calls VoiceEventNotifier directly on the
     * caller's thread instead of posting to the service. For example, state 4 fires
     * EVENT_ACCOUNT_REGISTRATION_OK and state 3 fires EVENT_ACCOUNT_REGISTRATION_FAILED; any value
     * outside 0 to 4 is only logged.
     */
    public final void notifyAccountListeners(@Nullable SipAccount account) {
        if (account == null) {
            Logger3.error(TAG, LogCategory.Voice, "notifyAccountListeners: account is null");
            return;
        }

        if (account.state == 0) {
            VoiceEventNotifier.getInstance().onEvent("EVENT_ACCOUNT_REGISTRATION_NONE", null, null, account);
        }
        else if (account.state == 2) {
            VoiceEventNotifier.getInstance().onEvent("EVENT_ACCOUNT_REGISTRATION_PROGRESS", null, null, account);
        }
        else if (account.state == 4) {
            VoiceEventNotifier.getInstance().onEvent("EVENT_ACCOUNT_REGISTRATION_OK", null, null, account);
        }
        else if (account.state == 1) {
            VoiceEventNotifier.getInstance().onEvent("EVENT_ACCOUNT_REGISTRATION_CLEARED", null, null, account);
        }
        else if (account.state == 3) {
            VoiceEventNotifier.getInstance().onEvent("EVENT_ACCOUNT_REGISTRATION_FAILED", null, null, account);
        }
        else {
            Logger3.error(TAG, LogCategory.Voice, "notifyAccountListeners: Invalid Registration State");
        }
    }

    /**
     * The mapping of account.registrationStatus to a SIM event runs inside the posted task, so the
     * status is read when the task runs rather than when this is called, and a null account is
     * logged only if a service exists. Status 4 fires nothing, and values such as 0, 1, 8 or 11
     * reach the invalid-state log. For example, onAccountRegisterState sets status 7 just before
     * calling here, which produces EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_FAILED.
     */
    public final void notifyAccountSimListeners(@Nullable SipAccount account) {
        if (service == null) {
            Logger3.error(TAG, LogCategory.Voice, "notifyAccountSIMListeners: Voice service is NULL");
            return;
        }

        service.post(() -> {
            if(account == null) {
                Logger3.error(TAG, LogCategory.Voice, "notifyAccountSIMListeners: account is null");
                return;
            }

            if (account.registrationStatus == 2) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_ACCOUNT_SIM_STATE_PROVISION_DELIVERED", null, null, account);
            }
            else if (account.registrationStatus == 3) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_ACCOUNT_SIM_STATE_PROVISION_NOTDELIVERED", null, null, account);
            }
            else if (account.registrationStatus == 4) {
                // no event for this state
            }
            else if (account.registrationStatus == 5) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_OK", null, null, account);
            }
            else if (account.registrationStatus == 6) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_COMPLETED", null, null, account);
            }
            else if (account.registrationStatus == 7) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_FAILED", null, null, account);
            }
            else if (account.registrationStatus == 9) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_ACCOUNT_SIM_STATE_PROFILE_DELIVERED", null, null, account);
            }
            else if (account.registrationStatus == 10) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_ACCOUNT_SIM_STATE_PROFILE_NOTDELIVERED", null, null, account);
            }
            else {
                Logger3.error(TAG, LogCategory.Voice, "notifyAccountSIMListeners: Invalid SIM State");
            }
        });
    }

    /**
     * Posts a connected event for true and a disconnected event for false; neither event carries a
     * payload object.
     */
    public void notifyBluetoothListeners(boolean state) {
        if (service == null) {
            Logger3.error(TAG, LogCategory.Voice, "notifyBluetoothListeners: Voice service is NULL");
            return;
        }

        service.post(() -> {
            if (state) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_BLUETOOTHSTATE_CONNECTED", null, null, null);
            }
            else {
                VoiceEventNotifier.getInstance().onEvent("EVENT_BLUETOOTHSTATE_DISCONNECTED", null, null, null);
            }
        });
    }

    /**
     * Call states 1 to 7 each map to one EVENT_CALLSTATE_* event, fired from a task on the
     * service; any other value, such as the state 8 that endCall checks for, is logged as invalid.
     * For a new call placeCall calls this twice, first with state 1 and then with state 4, and the
     * snapshot taken below keeps the first task reporting OUTGOING.
     */
    public final void notifyCallListeners(@Nullable VoiceCall sipCall) {
        if (service == null) {
            Logger3.error(TAG, LogCategory.Voice, "notifyCallListeners: Voice service is NULL");
            return;
        }

        // The event tells the state the call had when notified: placeCall moves a new call from 1 to 4
        // right after, before the voice thread runs this task.
        final int state = sipCall == null ? 0 : sipCall.state;
        service.post(() -> {
            if (sipCall == null) {
                Logger3.error(TAG, LogCategory.Voice, "notifyCallListeners: SipCall is null");
                return;
            }

            if (state == 1) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CALLSTATE_OUTGOING", null, null, sipCall);
            }
            else if (state == 2) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CALLSTATE_INCOMING", null, null, sipCall);
            }
            else if (state == 3) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CALLSTATE_EARLY", null, null, sipCall);
            }
            else if (state == 4) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CALLSTATE_CONNECTING", null, null, sipCall);
            }
            else if (state == 5) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CALLSTATE_CONNECTED", null, null, sipCall);
            }
            else if (state == 6) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CALLSTATE_DISCONNECTED", null, null, sipCall);
            }
            else if (state == 7) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CALLSTATE_DECLINED", null, null, sipCall);
            }
            else {
                Logger3.error(TAG, LogCategory.Voice, "notifyCallListeners: Invalid Call State");
            }
        });
    }

    /**
     * Only updateType 1 produces an event, EVENT_CALLSTATE_REMOTE_UPDATED; any other type is
     * dropped without a log.
     */
    public final void notifyCallUpdateListeners(int updateType, @Nullable VoiceCall sipCall) {
        if (service == null) {
            Logger3.error(TAG, LogCategory.Voice, "notifyCallUpdateListeners: Voice service is NULL");
            return;
        }

        service.post(() -> {
            if (sipCall == null) {
                Logger3.error(TAG, LogCategory.Voice, "notifyCallUpdateListeners: SipCall is null");
                return;
            }

            if (updateType == 1) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CALLSTATE_REMOTE_UPDATED", null, null, sipCall);
            }
        });
    }

    /**
     * Posts the conference action event with the action itself as the payload; the action is not
     * checked for null.
     */
    public void notifyConferenceActionPerformedListeners(@NonNull ConferenceAction conferenceAction) {
        if (service == null) {
            Logger3.error(TAG, LogCategory.Voice, "notifyConferenceActionPerformedListeners: Voice service is NULL");
            return;
        }

        service.post(() -> VoiceEventNotifier.getInstance().onEvent("EVENT_CONFERENCE_ACTION_PERFORMED", null, null, conferenceAction));
    }

    /**
     * Posts EVENT_CONFERENCE_JOINER_ANSWERED or EVENT_CONFERENCE_JOINER_NOT_ANSWERED for those two
     * enum values; any other SipCallState constant is logged as invalid. The null check on the
     * joiner runs inside the posted task.
     */
    public void notifyConferenceJoinerListeners(@NonNull ConferenceJoiner.SipCallState sipCallState, @NonNull ConferenceJoiner conferenceJoiner) {
        if (service == null) {
            Logger3.error(TAG, LogCategory.Voice, "notifyConferenceJoinerListeners: Voice service is NULL");
            return;
        }

        service.post(() -> {
            if (conferenceJoiner == null) {
                Logger3.error(TAG, LogCategory.Voice, "notifyConferenceJoinerListeners: SipCall is null");
                return;
            }

            if (sipCallState == ConferenceJoiner.SipCallState.ANSWERED) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CONFERENCE_JOINER_ANSWERED", null, null, conferenceJoiner);
            }
            else if (sipCallState == ConferenceJoiner.SipCallState.NOT_ANSWERED) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CONFERENCE_JOINER_NOT_ANSWERED", null, null, conferenceJoiner);
            }
            else {
                Logger3.error(TAG, LogCategory.Voice, "notifyConferenceJoinerListeners: Invalid Conference Joiner State");
            }
        });
    }

    /**
     * Maps each of six ConferenceEventType values to its event string. LEAVE maps to
     * EVENT_CONFERENCE_LEFT, not to a _LEAVE name, so listeners have to match that string; any
     * other type is logged.
     */
    public void notifyConferenceListeners(@NonNull ConferenceEvent.ConferenceEventType conferenceEventType, @NonNull ConferenceEvent conferenceEvent) {
        if (service == null) {
            Logger3.error(TAG, LogCategory.Voice, "notifyConferenceListeners: Voice service is NULL");
            return;
        }

        service.post(() -> {
            if (conferenceEvent == null) {
                Logger3.error(TAG, LogCategory.Voice, "notifyConferenceListeners: conferenceEvent is null");
                return;
            }

            if (conferenceEventType == ConferenceEvent.ConferenceEventType.WELCOME) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CONFERENCE_WELCOME", null, null, conferenceEvent);
            }
            else if (conferenceEventType == ConferenceEvent.ConferenceEventType.JOIN) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CONFERENCE_JOIN", null, null, conferenceEvent);
            }
            else if (conferenceEventType == ConferenceEvent.ConferenceEventType.LEAVE) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CONFERENCE_LEFT", null, null, conferenceEvent);
            }
            else if (conferenceEventType == ConferenceEvent.ConferenceEventType.TALKING) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CONFERENCE_TALKING", null, null, conferenceEvent);
            }
            else if (conferenceEventType == ConferenceEvent.ConferenceEventType.MUTE) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CONFERENCE_MUTE", null, null, conferenceEvent);
            }
            else if (conferenceEventType == ConferenceEvent.ConferenceEventType.UNMUTE) {
                VoiceEventNotifier.getInstance().onEvent("EVENT_CONFERENCE_UNMUTE", null, null, conferenceEvent);
            }
            else {
                Logger3.error(TAG, LogCategory.Voice, "notifyConferenceListeners: Invalid Conference State");
            }
        });
    }

    /**
     * Fires DTMF validation, conference redirect or n-way finalize events for featureSetCode 1 to
     * 4, directly on the caller's thread and without needing the service; any other code is
     * logged.
     */
    @Keep
    public void notifyFeatureSetStateListeners(@NonNull VoiceCall sipCall) {
        if (sipCall == null) {
            Logger3.error(TAG, LogCategory.Voice, "notifyFeatureSetStateListeners: sipCall is null");
            return;
        }

        if (sipCall.featureSetCode == 1) {
            VoiceEventNotifier.getInstance().onEvent("EVENT_DTMF_VALIDATE_SUCCESS", null, null, sipCall);
        }
        else if (sipCall.featureSetCode == 2) {
            VoiceEventNotifier.getInstance().onEvent("EVENT_DTMF_VALIDATE_FAILURE", null, null, sipCall);
        }
        else if (sipCall.featureSetCode == 3) {
            VoiceEventNotifier.getInstance().onEvent("EVENT_REDIRECTED_TO_CONFERENCE", null, null, sipCall);
        }
        else if (sipCall.featureSetCode == 4) {
            VoiceEventNotifier.getInstance().onEvent("EVENT_NWAY_JOIN_PARTICIPANT_FINALIZE", null, null, sipCall);
        }
        else {
            Logger3.error(TAG, LogCategory.Voice, "notifyFeatureSetStateListeners: Invalid FeatureSet State");
        }
    }

    /**
     * Returns the static service, which is null before start and after destroy.
     */
    @Nullable
    public static TaskService getService() {
        return service;
    }

    /**
     * Stores the service first so that isServiceReady can pass, then restarts the core of a live
     * VoiceManager or creates a VoiceManager from the application context. Each listener is
     * removed before it is added, so a repeated start does not attach it twice. The call and
     * account lists are cleared at the end, so accounts created earlier have to be created again.
     */
    @Keep
    public void start(@NonNull TaskService aService) {
        Logger3.verbose(TAG, LogCategory.Voice, "start");
        service = aService;
        if (VoiceManager.isInstanceAlive()) {
            VoiceManager.requireInstance().restartCore();
        }
        else
        {
            VoiceManager.createInstance(aService.getApplicationContext());
        }

        Core core = VoiceManager.getCore();
        if (core != null) {
            core.removeListener(callListener);
            core.removeListener(videoCallListener);
            core.removeListener(messageListener);
            core.addListener(callListener);
            core.addListener(videoCallListener);
            core.addListener(messageListener);
        }
        VoiceCall.resetLists();
        SipAccount.resetAccounts();
    }

    /**
     * Runs the caller's task on the service; with no service the task is dropped after a log.
     */
    public void processCallRunnable(@NonNull Runnable runnable) {
        if (service == null) {
            Logger3.error(TAG, LogCategory.Voice, "processCallRunnable: Voice service is NULL");
            return;
        }

        service.post(runnable);
    }

    /**
     * @return - boolean indicating whether voice service is ready to handle action requests
     */
    public static boolean isServiceReady() {
        // Ready means the service is non-null and service.isBusy() returns true; before start or
        // after destroy this is false, which makes registerAccount, placeCall, endCall, answerCall
        // and createAccount return early.
        return service != null && service.isBusy();
    }

    /**
     * placeCall posts a service task that calls one of these three helpers, and each helper posts
     * again onto ThreadRunner, so the register, continue and initiate work runs through
     * ThreadRunner rather than on the service.
     */
    private void postRegisterAccount(SipAccount account) {
        ThreadRunner.post(() -> registerAccount(account));
    }

    private void postContinueCall(SipAccount account, String extension, VoipCall v) {
        ThreadRunner.post(() -> continueCall(account, extension, v));
    }

    private void postInitiateCall(SipAccount account, String number, VoipCall sipCall, boolean isRetransfer) {
        ThreadRunner.post(() -> initiateCall(account, number, sipCall, isRetransfer));
    }

    /**
     * @return true always
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Applies the static SipAccount.useIpv4 flag to the core's DNS setting; any exception,
     * including one from requireInstance, is caught and logged.
     */
    public static void setUpDnsHostsOnCreate() {
        try {
            VoiceManager.requireInstance().setIPv4Dns(SipAccount.useIpv4);
        } catch (Exception e) {
            Logger3.error(TAG, null,"Exception on account create setting up voice DNS Server Hosts. Message=" + e);
        }
    }

    /**
     * Same as setUpDnsHostsOnCreate except for the log text.
     */
    public static void setUpDnsHosts() {
        try {
            VoiceManager.requireInstance().setIPv4Dns(SipAccount.useIpv4);
        } catch (Exception e) {
            Logger3.error(TAG, null,"Exception on setting up voice DNS Server Hosts. Message=" + e);
        }
    }

    /**
     * Called from the task that createAccount posts. It acts only when exactly one account exists
     * and the core is alive, resolving that account's server address and then posting
     * VoiceStartRunnable to ThreadRunner; with two or more accounts nothing is resolved here.
     */
    public static void resolveDomainForCreate(LinphoneAccount linphoneAccount) {
        if (SipAccount.getAccountCount() == 1) {
            try {
                if (VoiceManager.isInstanceAlive()) {
                    linphoneAccount.resolveServerAddress();
                    ThreadRunner.post(new VoiceStartRunnable());
                }
            } catch (Exception e) {
                Logger3.error(TAG, null,"Exception on account create resolveDomain() voice DNS Server Hosts. Message=" + e);
            }
        }
    }

    /**
     * Returns at once when no VoiceManager is alive; otherwise it resolves the account's server
     * address and then posts VoiceStopRunnable, and any exception from either step is only logged.
     */
    public static void resolveDomain(SipAccount account) {
        if (!VoiceManager.isInstanceAlive()) return;
        try {
            account.resolveServerAddress();
            ThreadRunner.post(new VoiceStopRunnable());
        } catch (Exception e) {
            Logger3.error(TAG, null,"Exception on resolveDomain() voice DNS Server Hosts. Message=" + e);
        }
    }

    /**
     * Registers the specified account with the voice core, unless its registration was canceled.
     *
     * @return CallFacade.RegistrationState2
     */
    @Keep
    public CallFacade.RegistrationState2 registerAccount(@Nullable SipAccount account) {
        // The guards run in order (service readiness, null account, network connection), and each
        // has its own result code. The core is told the network is reachable only when the account
        // is neither registered nor suspended, while logRegister runs for any account that is not
        // suspended. STARTED is returned even when the try block throws, because the exception is
        // only logged.
        if (!isServiceReady()) {
            Logger3.debug(TAG, LogCategory.Voice, "accountRegister: Voice not ready ");
            return CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_NOT_STARTED;
        }

        if (account == null) {
            Logger3.debug(TAG, LogCategory.Voice, "accountRegister: Null account");
            return CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_INVALID;
        }

        if (!FeatureToggles.getInstance().isConnected()) {
            Logger3.debug(TAG, LogCategory.Voice, "accountRegister: No net connection");
            return CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_NO_NET_CONNECTION;
        }

        try {
            if (!account.isRegistered() && !account.isSuspended()) {
                VoiceManager.requireInstance().setNetworkReachable(true);
            }

            if (!account.isSuspended()) {
                account.logRegister();
            }
        } catch (Exception e) {
            Logger3.error(TAG, null,"Exception on account register. Message=" + e);
        }

        return CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_STARTED;
    }

    /**
     * Forwards to setDefaultRingtone when a VoiceManager is alive; otherwise it only stores the
     * value in the static VoiceManager.defaultRingtone field.
     */
    @Keep
    public void setSpeakerOn(boolean state) {
        if (VoiceManager.isInstanceAlive()) {
            VoiceManager.requireInstance().setDefaultRingtone(state);
        } else {
            VoiceManager.defaultRingtone = state;
        }
    }

    /**
     * Synchronized, so registration callbacks for different accounts do not interleave their
     * updates to the pending fields and retryCount. The cast below requires the account to be a
     * LinphoneAccount, and the new state is applied before any listener is told about it.
     */
    @Keep
    public synchronized void onAccountRegisterState(SipAccount account, int state, String message) {
        if (!isServiceReady()) {
            Logger3.debug(TAG, LogCategory.Voice, "accountRegisterState: Voice not ready ");
            return;
        }

        if (account == null) {
            Logger3.debug(TAG, LogCategory.Voice, "accountRegisterState: Null account");
            return;
        }

        // Set the account registration state
        ((LinphoneAccount)account).onStateChanged(state, message);

        // Check if registration failure was due to an invalid auth token
        boolean isUnauthorized = (state == 3) && "Unauthorized".equalsIgnoreCase(message);

        // On an unauthorized failure, ask the AccountService to refresh the token
        if (isUnauthorized) {
            // retryCount counts Unauthorized failures in a row. The first failure only requests a
            // token refresh and is hidden from listeners; a second one is reported. For example,
            // the count goes from 0 to 1 on the first failure, so the check below skips notifying,
            // and another failure makes it 2, so notifications resume.
            account.retryCount = account.retryCount + 1;
            Logger3.warn(TAG, LogCategory.Voice, "accountRegisterState: Registration Failed - Unauthorized");
            Logger3.warn(TAG, LogCategory.Voice, "accountRegisterState: Initiating Refresh Authentication Token");
            // The refresh is requested with null arguments, so this method does not wait for the
            // new token before continuing.
            AccountService.getInstance().refreshAuthToken(null, null);
        }

        // Notify account listeners that the registration state changed
        if (!isUnauthorized || account.retryCount > 1) {
            notifyAccountListeners(account);
        }

        // Push enabled mode: handle the call that waits for this account's registration
        if (SipAccount.logLevel == 0 && pendingMemberId != -1 && pendingMemberId == account.memberId) {

            // Both branches need push mode, a pending call and an event for the exact account the
            // call waits on; events for other accounts leave the pending fields untouched.
            if (state == 3) {
                Logger3.warn(TAG, LogCategory.Voice, "accountRegisterState: Registration Failed via Push Enabled Mode ");

                // The SIM status moves to 7 only when it was 4 and the failure is reportable, and
                // notifyAccountSimListeners then posts
                // EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_FAILED.
                if ((!isUnauthorized || account.retryCount > 1) && account.registrationStatus == 4) {
                    account.setRegistrationStatus(7);
                    notifyAccountSimListeners(account);
                }

                // Destroy the pending call and clear the pending fields
                VoipCall v = (VoipCall) VoiceCall.findByNumber(pendingExtension);
                // The cast requires any call found by number to be a VoipCall. On a first
                // Unauthorized failure the parked call survives for the retry; otherwise the
                // pending fields and retryCount are cleared before destroy, and listeners get the
                // destroyed call. If no call matches pendingExtension, the pending fields stay
                // set.
                if (v != null && (!isUnauthorized || account.retryCount > 1)) {
                    Logger3.debug(TAG, LogCategory.Voice, "Registration Failure Destroying Call and Pending Fields");
                    pendingExtension = "";
                    pendingMemberId = -1;
                    pendingExtra = null;
                    account.retryCount = 0;
                    Logger3.debug(TAG, LogCategory.Voice, "Registration Failure Destroying Call");
                    v.destroy();
                    // notifyCallListeners reads the state that destroy left on the call, so the
                    // event describes the destroyed call.
                    notifyCallListeners(v);
                }
            }
            else if (state == 4) {
                // Place the pending call now that the account is registered
                Logger3.debug(TAG, LogCategory.Voice, "accountRegisterState: Registration Succeeded via Push Enabled Mode. Placing call on queue");
                // placeCall runs again with the stored values, and the pending fields are cleared
                // only after it returns. If the account now reports registered, placeCall takes
                // the direct path, finds the parked call by number in state 1, reuses it and posts
                // initiateCall.
                account.retryCount = 0;
                placeCall(account, pendingExtension, pendingExtra, pendingRetransfer);
                pendingExtension = "";
                pendingMemberId = -1;
                pendingExtra = null;
                pendingRetransfer = false;
            }
        }

        // A cleared registration (state 1) in push mode resets retryCount. Keep-alive is turned
        // off on the core only when no account is registered and no call exists.
        if (SipAccount.logLevel == 0 && state == 1) {
            account.retryCount = 0;
            if (!SipAccount.anyRegistered() && VoiceCall.countCalls() == 0) {
                VoiceManager.requireInstance();
                Core lc = VoiceManager.getCore();
                if (lc != null) {
                    lc.setKeepAliveEnabled(false);
                }
            }
        }
    }

    /**
     * Updates the static WiFi-only flag that isWifiAllowed, and through it placeCall, consults.
     */
    public void setRestricted(boolean state) {
        restricted = state;
        if (VoiceManager.isInstanceAlive()) {
            VoiceManager.requireInstance();
        }
    }

    /**
     * Calls are allowed when not restricted, when there is no app context to check with, or when
     * WiFi is connected. Only a restricted controller with a context and no WiFi gets false, which
     * placeCall turns into VOICE_WIFI_ONLY_ENABLED.
     */
    public boolean isWifiAllowed() {
        return !restricted || CTAppExtension.getAppContext() == null || NetworkUtils.isWifiConnected(CTAppExtension.appContext);
    }

    /**
     * Posts the SIM event again for the account's current registrationStatus.
     */
    public void refreshAccountSimState(@Nullable SipAccount account) {
        notifyAccountSimListeners(account);
    }

    /**
     * Looks up the SipAccount by member id and copies the new settings into it; an unknown member
     * is only logged, and no account is created here.
     */
    @Keep
    public void updateAccountConfig(MemberAccount currentMemberAccount) {
        SipAccount sipAccount = SipAccount.findByMemberId(currentMemberAccount.getMemberId());

        if (sipAccount != null) {
            sipAccount.updateFrom(currentMemberAccount);
        } else {
            Logger3.warn(TAG, LogCategory.Voice, "updateConfig: Null account currentMemberId = " + currentMemberAccount.getMemberId());
        }
    }

    /**
     * Like start, but it takes no new service and creates no VoiceManager when none is alive;
     * listeners are reattached only if getCore returns a core. Unlike start, it releases every
     * LinphoneAccount before the lists are reset.
     */
    @Keep
    public void restart() {
        Logger3.verbose(TAG, LogCategory.Voice, "restart");

        if (VoiceManager.isInstanceAlive()) {
            VoiceManager.requireInstance().restartCore();
        }

        Core core = VoiceManager.getCore();
        if (core != null) {
            core.removeListener(callListener);
            core.removeListener(videoCallListener);
            core.removeListener(messageListener);
            core.addListener(callListener);
            core.addListener(videoCallListener);
            core.addListener(messageListener);
        }

        // Clear current accounts and calls
        Iterator<SipAccount> accounts = SipAccount.getAccounts();
        // Accounts of other SipAccount types are not released, but resetAccounts below still drops
        // them.
        while (accounts.hasNext()) {
            SipAccount sipAccount = accounts.next();
            if (sipAccount instanceof LinphoneAccount) {
                sipAccount.release();
            }
        }
        VoiceCall.resetLists();
        SipAccount.resetAccounts();
    }

    /**
     * Uses the same guard order and result codes as registerAccount, then calls logUnregister.
     * There is no suspended check and no try block, so an exception from logUnregister reaches the
     * caller.
     */
    @Keep
    public CallFacade.RegistrationState2 unregisterAccount(@Nullable SipAccount account) {
        if (!isServiceReady()) {
            Logger3.debug(TAG, LogCategory.Voice, "accountUnRegister: Voice not ready ");
            return CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_NOT_STARTED;
        }

        if (account == null) {
            Logger3.debug(TAG, LogCategory.Voice, "accountUnRegister: Null account");
            return CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_INVALID;
        }

        if (!FeatureToggles.getInstance().isConnected()) {
            Logger3.debug(TAG, LogCategory.Voice, "accountRegister: No net connection");
            return CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_NO_NET_CONNECTION;
        }

        // Un-register the account
        account.logUnregister();

        return CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_STARTED;
    }

    /**
     * Sets the hashed id of each LinphoneAccount to the given UUID string; other account types
     * keep theirs.
     */
    @Keep
    public void updateAllAccountsWith(@NonNull String UUID) {
        Iterator<SipAccount> accounts = SipAccount.getAccounts();
        while (accounts.hasNext()) {
            SipAccount sipAccount = accounts.next();
            if (sipAccount instanceof LinphoneAccount) {
                sipAccount.setHashedId(UUID);
            }
        }
    }

    /**
     * Places an outgoing call to the given destination extension, using the specified account.
     * <p>
     * If the account is inactive and push mode is enabled, the call is kept pending and the
     * account is registered first; the call continues once registration is done.
     *
     * @param account the {@link SipAccount} used to place the call
     * @param destination the destination extension, or phone number to be dialled
     */
    @NonNull
    @Keep
    public CallFacade.CallResult placeCall(@Nullable SipAccount account, @Nullable String destination, @Nullable Object extra, boolean isRetransfer) {
        // The checks run in a fixed order and the first failure decides the result: service,
        // account, connection, empty destination, VoiceManager.hasNoNetwork(), then the WiFi
        // restriction. Only after all of them pass is the path chosen from registration state and
        // SipAccount.logLevel.
        if (!isServiceReady()) {
            Logger3.debug(TAG, LogCategory.Voice, "placeCall: Voice not ready");
            return CallFacade.CallResult.VOICE_NOT_STARTED;
        }

        if (account == null) {
            Logger3.debug(TAG, LogCategory.Voice, "placeCall: Null account");
            return CallFacade.CallResult.VOICE_ACCOUNT_INVALID;
        }

        if (!FeatureToggles.getInstance().isConnected()) {
            Logger3.debug(TAG, LogCategory.Voice, "placeCall: No net connection");
            return CallFacade.CallResult.VOICE_NO_NET_CONNECTION;
        }

        if (destination == null || destination.isEmpty()) {
            Logger3.failure(TAG, LogCategory.Voice, "placeCall: Invalid Extension extension = \"" + destination + "\"");
            return CallFacade.CallResult.VOICE_EXTENSION_INVALID;
        }

        // The call goes ahead only when VoiceManager.hasNoNetwork() returns true; false gives
        // VOICE_GSM_NOT_IDLE.
        if (!VoiceManager.hasNoNetwork()) {
            Logger3.warn(TAG, LogCategory.Voice, "placeCall: GSM not idle");
            return CallFacade.CallResult.VOICE_GSM_NOT_IDLE;
        }

        if (!isWifiAllowed()) {
            Logger3.warn(TAG, LogCategory.Voice, "placeCall: User set WIFI-only, and current is not connected to WIFI");
            return CallFacade.CallResult.VOICE_WIFI_ONLY_ENABLED;
        }

        // Push path: the account is unregistered, not suspended, and logLevel is 0. The
        // destination is validated first, so an invalid number is rejected before any call object
        // or pending state exists.
        if (!account.isRegistered() && SipAccount.logLevel == 0 && !account.isSuspended()) {
            Logger3.debug(TAG, LogCategory.Voice, "placeCall: Account Inactive and Push is Enabled ");
            LinphoneAccount voipAccount = (LinphoneAccount) account;
            // Validate destination extension format and account information
            if (!VoiceManager.requireInstance().validateOutgoingCall(destination, destination, account.getServerUrl(),
                    voipAccount.account)) {
                Logger3.failure(TAG, LogCategory.Voice, "placeCall: Invalid Extension via VoiceManager extension = " + destination);
                return CallFacade.CallResult.VOICE_EXTENSION_INVALID;
            }
            // Only one call can be parked. These fields are overwritten, so a second push-mode
            // placeCall before registration finishes replaces the first call's pending data.
            pendingExtension = destination;
            pendingMemberId = account.memberId;
            pendingExtra = extra;
            pendingRetransfer = isRetransfer;
            // The placeholder call starts in state 1 and is announced as OUTGOING, so listeners
            // have a call object while registration runs; its retransfer field is set to 1 for a
            // retransfer.
            VoipCall sipCall = new VoipCall(null, account.memberId, account.getMbn(), destination, 1);
            sipCall.activate();
            sipCall.setIdentity(extra);
            if (isRetransfer) {
                sipCall.retransfer = 1;
            }
            notifyCallListeners(sipCall);
            // Register the account, then continue the call on the voice thread
            Logger3.debug(TAG, LogCategory.Voice, "placeCall: Initiating Registration");
            // Registration is posted before continueCall. continueCall acts only if the account is
            // suspended by the time it runs; otherwise onAccountRegisterState places the call when
            // state 4 arrives.
            service.post(() -> postRegisterAccount(account));
            service.post(() -> postContinueCall(account, destination, sipCall));
            return CallFacade.CallResult.VOICE_SUCCESS;
        }

        // With push disabled (logLevel 1), an unregistered account is refused. Any other logLevel,
        // or a suspended unregistered account in push mode, falls through to the direct path
        // below.
        if (!account.isRegistered() && SipAccount.logLevel == 1) {
            Logger3.warn(TAG, LogCategory.Voice, "placeCall: Account Inactive and Push is Disabled");
            return CallFacade.CallResult.VOICE_ACCOUNT_INACTIVE;
        }

        // A call for the same number in state 1 is reused rather than duplicated; for example, the
        // placeholder created on the push path is found here after registration succeeds. Any
        // other match, including one already in state 4, leads to a new call being created.
        VoipCall sipCall = (VoipCall) VoiceCall.findByNumber(destination);
        if (sipCall != null && sipCall.state == 1) {
            Logger3.debug(TAG, LogCategory.Voice, "placeCall: Call found");
        } else {
            Logger3.debug(TAG, LogCategory.Voice, "placeCall: Call not found, creating it");
            sipCall = new VoipCall(null, account.memberId, account.getMbn(), destination, 1);
            sipCall.activate();
            sipCall.setIdentity(extra);
            notifyCallListeners(sipCall);
        }
        VoipCall finalSipCall = sipCall;
        Logger3.info(TAG, LogCategory.Voice, "placeCall: Placing Call extension = " + destination);
        // The state is set to 4 before posting because initiateCall dials only when it still sees
        // state 4, so a call whose state changes before the posted task runs is not dialed.
        finalSipCall.state = 4;
        finalSipCall.randomSeed = account.randomSeed;
        notifyCallListeners(finalSipCall);
        service.post(() -> postInitiateCall(account, destination, finalSipCall, isRetransfer));
        return CallFacade.CallResult.VOICE_SUCCESS;
    }

    /**
     * Second step of the push path. If the account is suspended, it calls placeCall with the
     * call's stored identity and false for retransfer, and only then clears the suspension and
     * pending fields. Because the account is still suspended during that call, placeCall skips the
     * push branch and dials directly, reusing the parked state-1 call. For an account that is not
     * suspended it does nothing.
     */
    @Keep
    public final void continueCall(@NonNull SipAccount account, @Nullable String extension, @NonNull VoiceCall call) {
        try {
            Logger3.debug(TAG, LogCategory.Voice, "continueCall: isRegisterCanceled = " + account.isSuspended());
            if (account.isSuspended()) {
                placeCall(account, extension, call.getIdentity(), false);
                account.setSuspended(false);
                pendingExtension = "";
                pendingMemberId = -1;
                pendingExtra = null;
            }
        } catch (Exception e) {
            Logger3.error(TAG, null, "Exception on continue call. Message=" + e);
        }
    }

    /**
     * Dials only if the call is still in state 4 when this runs, making the account the default
     * before asking the call manager for the outgoing call. Any exception, including a failed cast
     * to LinphoneAccount, is logged and swallowed, and the call object stays in state 4.
     */
    @Keep
    public final void initiateCall(@NonNull SipAccount account, @Nullable String extension, @NonNull VoiceCall call, boolean isRetransfer) {
        try {
            if (call.state == 4) {
                Logger3.info(TAG, LogCategory.Voice, "initiateCall: Initiating Call extension = " + extension);
                LinphoneAccount linphoneAccount = (LinphoneAccount) account;
                linphoneAccount.makeDefault();
                VoiceManager.requireCallManager().newOutgoingCall(extension, extension, linphoneAccount.getServerUrl(),
                        linphoneAccount.account, isRetransfer);
            }
        } catch (Exception e) {
            Logger3.error(TAG, null, "Exception on initiate call. Message=" + e);
        }
    }

    /**
     * When the ended call is the parked one in state 1, 4 or 8, the pending fields are cleared so
     * that a later registration success does not redial it. The call is asked to disconnect, and
     * ForceDestroyCallTask is scheduled as a fallback: after 3000 ms normally, or after 10 ms when
     * the call is in state 8 once disconnect returns.
     */
    @Keep
    public void endCall(@Nullable VoiceCall call) {
        if (!isServiceReady()) { return; }
        if (call == null) { return; }

        Logger3.debug(TAG, LogCategory.Voice, "endCall(" + call.callId + ")");

        // Hangup of the pending call while its account registration is in progress
        if (SipAccount.logLevel == 0) {
            if ((call.state == 1 || call.state == 4 || call.state == 8)
                    && (call.getNumber().equals(pendingExtension))) {
                pendingExtension = "";
                pendingMemberId = -1;
                pendingExtra = null;
                pendingRetransfer = false;
            }
        }

        call.disconnect();

        int wait_time = 3000;
        if (call.state == 8) {
            wait_time = 10;
        }

        // Force destroy the call after the delay if it is still alive
        ThreadRunner.postDelayed(new ForceDestroyCallTask(call), wait_time);
    }

    /**
     * Like endCall, but only a parked call in state 1 clears the pending fields, the call is
     * marked disconnected rather than asked to disconnect, and the fallback destroy always waits
     * 3000 ms.
     */
    @Keep
    public void declineCall(@Nullable VoiceCall call) {
        if (!isServiceReady()) { return; }
        if (call == null) { return; }

        Logger3.debug(TAG, LogCategory.Voice, "declineCall(" + call.callId + ")");

        // Decline of the pending call while its account registration is in progress
        if (SipAccount.logLevel == 0 && call.state == 1 &&
                (call.getNumber().equals(pendingExtension))) {
            pendingExtension = "";
            pendingMemberId = -1;
            pendingExtra = null;
            pendingRetransfer = false;
        }

        call.markDisconnected();

        // Force destroy the call after 3 seconds if it is still alive
        ThreadRunner.postDelayed(new ForceDestroyCallTask(call), 3000L);
    }

    /**
     * Once the service is ready, any non-null call gets VOICE_SUCCESS, whether or not it had
     * already ended; only a call not yet ended is logged and marked.
     */
    @Keep
    public CallFacade.CallResult answerCall(@Nullable VoiceCall call) {
        if (!isServiceReady()) { return CallFacade.CallResult.VOICE_NOT_STARTED; }
        if (call == null) { return CallFacade.CallResult.VOICE_ACCOUNT_INVALID; }

        if (!call.isEnded()) {
            Logger3.debug(TAG, LogCategory.Voice, "answerCall(" + call.callId + ")");

            if (call.conference) {
                call.markEnded();
            } else {
                call.markEnded();
            }
        }
        return CallFacade.CallResult.VOICE_SUCCESS;
    }

    /**
     * Stops the core's ringing only while VoiceCall reports an active conference and a live core
     * exists; otherwise nothing happens.
     */
    @Keep
    public void stopRinging() {
        if (VoiceCall.isActiveConference()) {
            Core core = VoiceManager.getCoreIfAlive();
            if (core != null) {
                core.stopRinging();
            }
        }
    }

    /**
     * Teardown order: detach the listeners from the core, release each LinphoneAccount, destroy
     * the VoiceManager, then null all static state, so the next getInstance builds everything
     * again and start has to be called again. Calling it with no instance does nothing.
     */
    @Keep
    public void destroy() {
        if (instance == null) return;

        Core core = VoiceManager.getCore();
        if (core != null) {
            core.removeListener(callListener);
            core.removeListener(videoCallListener);
            core.removeListener(messageListener);
        }

        // Clear accounts list
        Iterator<SipAccount> accounts = SipAccount.getAccounts();
        while (accounts.hasNext()) {
            SipAccount sipAccount = accounts.next();
            if (sipAccount instanceof LinphoneAccount) {
                sipAccount.release();
            }
        }

        if (VoiceManager.isInstanceAlive()) {
            VoiceManager.requireInstance().destroy();
        }

        service = null;
        callListener = null;
        videoCallListener = null;
        messageListener = null;
        instance = null;
        VoiceCall.resetLists();
        SipAccount.resetAccounts();
    }

    /**
     * The member's SIP url, port and protocol are validated before the LinphoneAccount is built. A
     * null or empty url or protocol, or a port of 0 or -1, is rejected with a log only, and an
     * IllegalStateException from the constructor ends the method the same way.
     */
    @Keep
    public void createAccount(@NonNull String name, @NonNull MemberAccount memberAccount) {
        if (!isServiceReady()) {
            Logger3.error(TAG, LogCategory.Voice, "accountCreate: Voice not ready");
            return;
        }

        String url = memberAccount.getSipUrl();
        int port = memberAccount.getSipPort();
        String protocol = memberAccount.getSipProtocol();

        if (url == null) {
            Logger3.error(TAG, LogCategory.Voice, "accountCreate: NULL URL");
            return;
        }

        if (url.equals("")) {
            Logger3.error(TAG, LogCategory.Voice, "accountCreate:Invalid URL");
            return;
        }

        if (port == 0 || port == -1) {
            Logger3.error(TAG, LogCategory.Voice, "accountCreate:Invalid Port");
            return;
        }

        if (protocol == null || protocol.equals("")) {
            Logger3.error(TAG, LogCategory.Voice, "accountCreate:Invalid Protocol");
            return;
        }

        LinphoneAccount v;
        try {
            v = new LinphoneAccount(name, memberAccount);
        } catch (IllegalStateException e) {
            Logger3.error(TAG, LogCategory.Voice, "accountCreate: " + e.getMessage());
            return;
        }
        // The service is checked again just before posting; if it is null by then, the account has
        // been built but its domain is not resolved here.
        if (service == null) return;
        service.post(() -> resolveDomainForCreate(v));
    }

    /**
     * Codec changes are refused while any call exists or when no VoiceManager is alive; an
     * exception from enableCodecs is returned as CONFIG_FAILURE_LINPHONE_CORE_ERROR rather than
     * thrown.
     */
    @Keep
    @NonNull
    public CallFacade.ConfigResult configureVoice(@NonNull CodecController codecController) {
        if (!VoiceCall.callList.isEmpty()) {
            return CallFacade.ConfigResult.CONFIG_FAILURE_CALL_IN_PROGRESS;
        }

        if (!VoiceManager.isInstanceAlive()) {
            return CallFacade.ConfigResult.CONFIG_FAILURE_LINPHONE_MANAGER_IS_NULL;
        }

        try {
            VoiceManager.requireInstance().enableCodecs(codecController);
        } catch (Exception e) {
            Logger3.error(TAG, null,"Exception on setting up voice config. Message=" + e);
            return CallFacade.ConfigResult.CONFIG_FAILURE_LINPHONE_CORE_ERROR;
        }

        return CallFacade.ConfigResult.CONFIG_SUCCESS;
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * Resolves only the first account. The service is copied into a local so that the null check
     * and the post use the same reference even if destroy clears the field in between.
     */
    @Keep
    public void resolveDomain() {
        if (VoiceManager.isInstanceAlive()) {
            SipAccount account = SipAccount.getFirstAccount();
            if (account != null) {
                TaskService myService = service;
                if (myService != null) {
                    myService.post(() -> resolveDomain(account));
                }
            }
        }
    }

    /**
     * Fires the registration event on the caller's thread for the account's current state.
     */
    public void onAccountChanged(@Nullable SipAccount account) {
        notifyAccountListeners(account);
    }

    /**
     * Transfer and conference requests go through service.runOnIo rather than post, and each reads
     * the service into a local once; a null service drops the request after a log.
     */
    public void attendedTransfer(@NonNull VoiceCall sipCall, long memberId) {
        TaskService myService = service;
        if (myService == null) {
            Logger3.error(TAG, LogCategory.Voice, "attendedTransfer: Voice service is NULL");
            return;
        }

        myService.runOnIo(() -> sipCall.requestAttendedTransfer(memberId));
    }

    /**
     * Same pattern as attendedTransfer, asking the call for a blind transfer to memberId.
     */
    public void blindTransfer(@NonNull VoiceCall sipCall, long memberId) {
        TaskService myService = service;
        if (myService == null) {
            Logger3.error(TAG, LogCategory.Voice, "blindTransfer: Voice service is NULL");
            return;
        }

        myService.runOnIo(() -> sipCall.requestBlindTransfer(memberId));
    }

    /**
     * Same as notifyCallListeners, so the event follows the call's current state; for example, a
     * call in state 6 yields EVENT_CALLSTATE_DISCONNECTED.
     */
    public void notifyCallEnded(@Nullable VoiceCall sipCall) {
        notifyCallListeners(sipCall);
    }

    /**
     * Fired directly on the caller's thread with no service check, so it also works before start
     * or after destroy.
     */
    public void notifyCallTransferred(@NonNull VoiceCall sipCall) {
        VoiceEventNotifier.getInstance().onEvent("EVENT_CALL_TRANSFERRED", null, null, sipCall);
    }

    /**
     * Same direct delivery as notifyCallTransferred, with the rerouted event.
     */
    public void notifyCallRerouted(@NonNull VoiceCall sipCall) {
        VoiceEventNotifier.getInstance().onEvent("EVENT_CALL_REROUTED", null, null, sipCall);
    }

    /**
     * Same as notifyCallUpdateListeners, so only updateType 1 produces an event.
     */
    public void notifyCallUpdated(int updateType, @Nullable VoiceCall sipCall) {
        notifyCallUpdateListeners(updateType, sipCall);
    }

    /**
     * Passes memberId and the retransfer flag to requestConferenceJoin through runOnIo.
     */
    public void conferenceJoinParticipant(@NonNull VoiceCall sipCall, long memberId, boolean retransfer) {
        TaskService myService = service;
        if (myService == null) {
            Logger3.error(TAG, LogCategory.Voice, "conferenceJoinParticipantInitiate: Voice service is NULL");
            return;
        }

        myService.runOnIo(() -> sipCall.requestConferenceJoin(memberId, retransfer));
    }

    /**
     * Passes memberId and the conference flag to requestParticipantDisconnect through runOnIo.
     */
    public void conferenceParticipantDisconnect(@NonNull VoiceCall sipCall, long memberId, boolean isConference) {
        TaskService myService = service;
        if (myService == null) {
            Logger3.error(TAG, LogCategory.Voice, "conferenceParticipantExtensionDisconnect: Voice service is NULL");
            return;
        }

        myService.runOnIo(() -> sipCall.requestParticipantDisconnect(memberId, isConference));
    }

    /**
     * Starts an n-way invite of the given number and member through runOnIo.
     */
    public void nwayJoinParticipant(@NonNull VoiceCall sipCall, @NonNull String number, long memberId, boolean isConference) {
        TaskService myService = service;
        if (myService == null) {
            Logger3.error(TAG, LogCategory.Voice, "nwayJoinParticipantInitiate: Voice service is NULL");
            return;
        }

        myService.runOnIo(() -> sipCall.beginNwayInvite(number, memberId, isConference));
    }

    /**
     * All routing methods share one shape: with no audio manager the consumer receives null,
     * otherwise it receives whatever device the manager returns. The consumer is optional, routing
     * still happens without it, and the work runs on the caller's thread.
     */
    @Deprecated
    @Keep
    public void routeAudioToAudioDevice(@NonNull AudioRoute audioRoute, @NonNull VoiceCall sipCall, @Nullable Consumer<AudioDevice2> consumer) {
        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "routeAudioToAudioDevice: AudioManager is NULL");
            if (consumer != null) {
                consumer.accept(null);
            }
        }
        else {
            AudioDevice2 audioDevice = audioManager.routeToAudioDevice(audioRoute, sipCall);
            if (consumer != null) {
                consumer.accept(audioDevice);
            }
        }
    }

    /**
     * Same as routeAudioToAudioDevice, using routeToBluetooth.
     */
    @Deprecated
    @Keep
    public void routeAudioToBluetooth(@NonNull VoiceCall sipCall, @Nullable Consumer<AudioDevice2> consumer) {
        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "routeAudioToBluetooth: AudioManager is NULL");
            if (consumer != null) {
                consumer.accept(null);
            }
        }
        else {
            AudioDevice2 audioDevice = audioManager.routeToBluetooth(sipCall);
            if (consumer != null) {
                consumer.accept(audioDevice);
            }
        }
    }

    /**
     * Same as routeAudioToAudioDevice, using routeToHandset.
     */
    @Deprecated
    @Keep
    public void routeAudioToHandset(@NonNull VoiceCall sipCall, @Nullable Consumer<AudioDevice2> consumer) {
        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "routeAudioToHandset: AudioManager is NULL");
            if (consumer != null) {
                consumer.accept(null);
            }
        }
        else {
            AudioDevice2 audioDevice = audioManager.routeToHandset(sipCall);
            if (consumer != null) {
                consumer.accept(audioDevice);
            }
        }
    }

    /**
     * Same as routeAudioToAudioDevice, using routeToHeadphones.
     */
    @Deprecated
    @Keep
    public void routeAudioToHeadphones(@NonNull VoiceCall sipCall, @Nullable Consumer<AudioDevice2> consumer) {
        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "routeAudioToHeadphones: AudioManager is NULL");
            if (consumer != null) {
                consumer.accept(null);
            }
        }
        else {
            AudioDevice2 audioDevice = audioManager.routeToHeadphones(sipCall);
            if (consumer != null) {
                consumer.accept(audioDevice);
            }
        }
    }

    /**
     * Same as routeAudioToAudioDevice, using routeToHeadset.
     */
    @Deprecated
    @Keep
    public void routeAudioToHeadset(@NonNull VoiceCall sipCall, @Nullable Consumer<AudioDevice2> consumer) {
        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "routeAudioToHeadset: AudioManager is NULL");
            if (consumer != null) {
                consumer.accept(null);
            }
        }
        else {
            AudioDevice2 audioDevice = audioManager.routeToHeadset(sipCall);
            if (consumer != null) {
                consumer.accept(audioDevice);
            }
        }
    }

    /**
     * Same as routeAudioToAudioDevice, using routeToHearingAid.
     */
    @Deprecated
    @Keep
    public void routeAudioToHearingAid(@NonNull VoiceCall sipCall, @Nullable Consumer<AudioDevice2> consumer) {
        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "routeAudioToHearingAid: AudioManager is NULL");
            if (consumer != null) {
                consumer.accept(null);
            }
        }
        else {
            AudioDevice2 audioDevice = audioManager.routeToHearingAid(sipCall);
            if (consumer != null) {
                consumer.accept(audioDevice);
            }
        }
    }

    /**
     * Same as routeAudioToAudioDevice, using routeToSpeaker.
     */
    @Deprecated
    @Keep
    public void routeAudioToSpeaker(@NonNull VoiceCall sipCall, @Nullable Consumer<AudioDevice2> consumer) {
        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "routeAudioToSpeaker: AudioManager is NULL");
            if (consumer != null) {
                consumer.accept(null);
            }
        }
        else {
            AudioDevice2 audioDevice = audioManager.routeToSpeaker(sipCall);
            if (consumer != null) {
                consumer.accept(audioDevice);
            }
        }
    }

    /**
     * Inner, non-static class, so run can call the enclosing controller's notifyCallListeners; it
     * keeps a reference to the call until the delay has passed and it runs.
     */
    @Keep
    public class ForceDestroyCallTask implements Runnable {
        @NonNull
        public final VoiceCall call;

        public ForceDestroyCallTask(@NonNull VoiceCall call) {
            this.call = call;
        }

        @Override
        public void run() {
            // Does nothing when the call was already destroyed while the delay ran.
            if (!call.destroyed) {
                Logger3.debug(TAG, LogCategory.Voice,"Forcing call destroy");
                call.destroy();

                //Notify everyone of call state change
                notifyCallListeners(call);

                // Push enabled mode: no other call left for this account, so unregister it
                if (SipAccount.logLevel == 0 && VoiceCall.listByGroup(call.groupId).isEmpty()) {
                    // groupId serves as the member id for the account lookup. The account is
                    // unregistered only when no call with that groupId remains, so another call on
                    // the same account keeps it registered.
                    SipAccount sipAccount = SipAccount.findByMemberId(call.groupId);
                    if (sipAccount != null) {
                        sipAccount.logUnregister();
                    } else {
                        Logger3.debug(TAG, LogCategory.Voice, "Forcing call destroy. Account not found trying to unregister for Push");
                    }
                }
            }
        }
    }

}
