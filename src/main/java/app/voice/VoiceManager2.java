/*
 * Gives callers one shared object for voice calling. It can place, answer, hold and end calls,
 * route call audio, manage SIP accounts by member id and classify dialled numbers. Most methods
 * look up a SipAccount, the audio manager or the media core. If that lookup finds nothing, they
 * log and return a neutral default; otherwise they hand off to VoiceController or VoiceManager.
 * The two start-up paths post state events through VoiceEventNotifier and create one account per
 * stored member, but only when the user is logged in and push is enabled. The only instance state
 * is emergencyCache, which holds results per member until clearEmergencyCache is called.
 */
package app.voice;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.call2.AccountManager;
import app.call2.VoiceManager;
import app.chat.model.LogCategory;
import app.chat.model.PhoneNumber;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.feature.FeatureConfigCache;
import app.gateway.CallFacade;
import app.gateway.LifecycleCallbacks;
import app.gateway.TaskService;
import app.log.Logger3;
import app.model.MemberAccount;
import app.observers.VoiceApiEventNotifier;
import app.observers.VoiceEventNotifier;
import app.store.MemberCache;
import app.store.MemberStore;
import app.voip.AudioDevice2;
import app.voip.SipAccount;
import app.voip.VoiceCall;

import audio.AudioRoute;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.CTAppExtension;
import com.google.i18n.phonenumbers.ShortNumberInfo;

import db.ListRecordedCallsRequest;
import db.UpdateRecordedCallRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.linphone.core.Core;

import push.PushTokenManager;

import app.recording.RecordedCallStatus;

import response.BaseResponse;

import app.allario.AllaRioStatus;

import util.AppPreferences;

import app.codec.CodecController;
import voiceconfig.VoiceSettings;

public class VoiceManager2 {
    /**
     * Log tag passed to every Logger3 call in this class.
     */
    public static final String TAG = "f";
    /**
     * Fallback list for isEmergencyNumber, used when the regional check says no or throws.
     */
    public static final List<String> emergencyNumbers = Arrays.asList("911", "112", "999");
    /**
     * Matched exactly by isPrimaryEmergencyNumber.
     */
    public static final List<String> primaryEmergencyNumbers = Arrays.asList("911");
    /**
     * Matched exactly by isSpecialNumber; placeCall rejects these numbers with
     * VOICE_EXTENSION_UNKNOWN.
     */
    public static final List<String> specialNumbers = Arrays.asList("14805555555");
    /**
     * Set on the first getInstance call and returned by every later call.
     */
    public static VoiceManager2 instance;

    /**
     * Maps a member id to its isEmergencyAccount result, false results included. The synchronized
     * wrapper makes each get and put atomic, but the check-then-put in isEmergencyAccount is two
     * steps, so two threads may both compute an entry and the last put wins.
     */
    public Map<Long, Boolean> emergencyCache = Collections.synchronizedMap(new HashMap<Long, Boolean>());

    /**
     * Null and "000" give false before any lookup. Otherwise libphonenumber's ShortNumberInfo
     * checks the number against the default locale's country. An IllegalStateException is logged
     * and counts as false. A false result is then retried against the literal list, so "112" is
     * still accepted in a region whose metadata says no.
     */
    public static boolean isEmergencyNumber(String number) {
        boolean result = false;

        if(number == null) {
            result = false;
        }
        else if (number.equals("000")) {
            result = false;
        }
        else {
            try {
                ShortNumberInfo util = ShortNumberInfo.getInstance();
                result = util.isEmergencyNumber(number, Locale.getDefault().getCountry());
            } catch (IllegalStateException e) {
                Logger3.error(TAG, null, "isEmergencyNumber:" + e.getMessage());
            }

            if (!result) {
                result = emergencyNumbers.contains(number);
            }
        }

        return result;
    }

    /**
     * Checks whether the number is a primary emergency number.
     *
     * @param number Number to be tested.
     * @return true if number is a primary emergency number.
     */
    public static boolean isPrimaryEmergencyNumber(@Nullable String number) {
        // A null argument needs no explicit check, because contains(null) on this list returns
        // false.
        return primaryEmergencyNumbers.contains(number);
    }

    /**
     * Checks whether the number is a special number.
     *
     * @param number Number to be tested.
     * @return true if number is special.
     */
    public static boolean isSpecialNumber(String number) {
        if(number == null) {
            return false;
        }
        return specialNumbers.contains(number);
    }

    /**
     * Builds the instance lazily; afterwards the same object is returned.
     */
    public static VoiceManager2 getInstance() {
        if (instance == null) {
            instance = new VoiceManager2();
        }
        return instance;
    }

    // Voice pass-thru methods
    @Keep
    public SipAccount getAccount(long memberId) {
        // Returns whatever SipAccount.findByMemberId gives; other methods here null-check this
        // lookup before use.
        return SipAccount.findByMemberId(memberId);
    }

    /**
     * Runs the DAO request synchronously and reports the result only through events, not a return
     * value. On failure, a null errorMessage is replaced with "Server Error" so failure listeners
     * get a message.
     */
    public void listRecordedCalls(@NonNull ListRecordedCallsRequest listRecordedCallsRequest) {
        BaseResponse baseResponse = BaseDao.getInstance().listRecordedCalls(listRecordedCallsRequest);
        if (baseResponse.success) {
            VoiceApiEventNotifier.getInstance().onEvent("EVENT_LIST_RECORDED_CALLS_SUCCESS", null, null, baseResponse);
        } else {
            if(baseResponse.errorMessage == null) {
                baseResponse.setErrorMessage("Server Error");
            }
            VoiceApiEventNotifier.getInstance().onEvent("EVENT_LIST_RECORDED_CALLS_FAILURE", null, null, baseResponse);
        }
    }

    /**
     * Checks run in this order: a null call gives VOICE_ACCOUNT_INVALID and a call that is not
     * established gives VOICE_NOT_STARTED. An incoming call is activated only when isVoiceIdle is
     * true, else VOICE_GSM_NOT_IDLE is returned. An outgoing call is idled unconditionally.
     */
    @Keep
    public CallFacade.CallResult processHold(VoiceCall call) {
        if (call != null) {
            if(!call.isEstablished()) {
                Logger3.debug(TAG, LogCategory.Voice, "Placing call on hold - failure. Call is not connected to receiver side.");
                return CallFacade.CallResult.VOICE_NOT_STARTED;
            }

            if (call.isIncoming()) {
                if (isVoiceIdle()) {
                    Logger3.debug(TAG, LogCategory.Voice, "Placing call on unhold");
                    call.onActivate();
                    return CallFacade.CallResult.VOICE_SUCCESS;
                } else {
                    Logger3.debug(TAG, LogCategory.Voice, "Placing call on unhold - failure. GSM call in action.");
                    return CallFacade.CallResult.VOICE_GSM_NOT_IDLE;
                }
            } else {
                Logger3.debug(TAG, LogCategory.Voice, "Placing call on hold");
                call.onIdle();
                return CallFacade.CallResult.VOICE_SUCCESS;
            }
        } else {
            Logger3.error(TAG, LogCategory.Voice, "processHold: SipCall is null");
            return CallFacade.CallResult.VOICE_ACCOUNT_INVALID;
        }
    }

    /**
     * Gives false when the member has no account, without asking the account.
     */
    @Keep
    public boolean isAccountRegistered(long currentMemberId) {
        boolean isRegistered = false;
        SipAccount account = SipAccount.findByMemberId(currentMemberId);
        if (account != null) {
            isRegistered = account.isRegistered();
        }
        return isRegistered;
    }

    /**
     * Returns VoiceManager's echo-cancellation flag, which setSpeakerOn in this class writes.
     */
    @Keep
    public boolean isReady() {
        return VoiceManager.isEchoCancellationEnabled();
    }

    /**
     * On a cache miss, the member counts only if the first member and this member both pass
     * hasValidContact. The result is stored even when false. For example, if the first member has
     * no SIM number, every member caches false and stays false until clearEmergencyCache is
     * called, even after the data is fixed.
     */
    public boolean isEmergencyAccount(long currentMemberId) {
        Boolean isEmergency = emergencyCache.get(currentMemberId);

        if(isEmergency == null) {
            // The first member's account must have valid contact details as well
            long primeAccountId = MemberStore.getInstance().getFirstMemberId();

            if (!hasValidContact(primeAccountId)) {
                isEmergency = Boolean.FALSE;
            } else {
                isEmergency = hasValidContact(currentMemberId);
            }

            // Caching happens on both branches, so later calls never reach MemberCache for this
            // id.
            emergencyCache.put(currentMemberId, isEmergency);
        }

        return isEmergency;
    }

    /**
     * A member passes only if three things hold. The phone number must be non-null and not empty
     * after all whitespace is removed. The value read into minutes must not be 0 or -1. The SIM
     * number must be non-null and non-empty. For example, a phone number of "  " becomes "" and
     * fails. The SIM number is not trimmed, so " " passes.
     */
    public final boolean hasValidContact(long memberId) {
        String phoneNumber = MemberCache.getInstance().getNumber(memberId);
        int minutes = MemberCache.getInstance().getMbnId(memberId);
        String simNumber = MemberCache.getInstance().getSimNumber(memberId);
        if (phoneNumber == null) {
            return false;
        }
        phoneNumber = phoneNumber.replaceAll("\\s+",""); // remove whitespace
        if(phoneNumber.equals("")) {
            return false;
        }
        return minutes != 0 && minutes != -1 && simNumber != null && !simNumber.equals("");
    }

    /**
     * True only when isCallInProgress is true and VoiceManager.hasNoNetwork() is true. processHold
     * and answerCall use this as their gate.
     */
    public boolean isVoiceIdle() {
        boolean isVoiceIdle = false;
        if(isCallInProgress()) {
            isVoiceIdle = VoiceManager.hasNoNetwork();
        }
        return isVoiceIdle;
    }

    /**
     * Reports false (not muted) when the core is unavailable; otherwise the inverse of the
     * mic-enabled flag.
     */
    @Keep
    public boolean isMicrophoneMuted() {
        boolean isMute = false;

        Core core = VoiceManager.getCoreIfAlive();
        if (core == null) {
            Logger3.error(TAG, LogCategory.Voice, "isMicrophoneMute: core = NULL");
        } else{
            isMute = !core.isMicEnabled();
        }

        return isMute;
    }

    /**
     * Forwards VoiceController.isServiceReady().
     */
    public boolean isCallInProgress() {
        return VoiceController.isServiceReady();
    }

    /**
     * This and the next two deprecated queries return false when VoiceManager has no audio
     * manager; otherwise they return the manager's answer for the call.
     */
    @Deprecated
    @Keep
    public boolean isUsingBluetoothAudioRoute(@NonNull VoiceCall call) {
        boolean result = false;

        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "isUsingBluetoothAudioRoute: audioManager = NULL");
        } else {
            result = audioManager.isUsingBluetooth(call);
        }

        return result;
    }

    @Deprecated
    @Keep
    public boolean isUsingHandsetAudioRoute(@NonNull VoiceCall call) {
        boolean result = false;

        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "isUsingHandsetAudioRoute: audioManager = NULL");
        } else {
            result = audioManager.isUsingHandset(call);
        }

        return result;
    }

    @Deprecated
    @Keep
    public boolean isUsingSpeakerAudioRoute(@NonNull VoiceCall call) {
        boolean result = false;

        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "isUsingSpeakerAudioRoute: audioManager = NULL");
        } else {
            result = audioManager.isUsingSpeaker(call);
        }

        return result;
    }

    /**
     * @param selectedMemberId - Member Id for which call will be routed through
     * @param recordedCallId - Recorded call db id used for call recording.
     */
    public void updateCallInfo(@NonNull VoiceCall call, @NonNull String selectedMemberId, @NonNull Long recordedCallId, boolean offNet) {
        // Delegates to VoiceController.nwayJoinParticipant with all four arguments unchanged.
        VoiceController.getInstance().nwayJoinParticipant(call, selectedMemberId, recordedCallId, offNet);
    }

    /**
     * Returns the first failing rule, in order: no account, a call already exists to the stripped
     * number, any active C-prefixed call, an emergency number without a C prefix, or a special
     * number. Then comes the optional SIM check. Only when everything passes are the account's MBN
     * fields set and the call handed to VoiceController.
     */
    @Keep
    public CallFacade.CallResult placeCall(long currentMemberId, @Nullable String mbn, @Nullable String number, Object tag) {
        SipAccount account = SipAccount.findByMemberId(currentMemberId);

        CallFacade.CallResult result;
        if (account != null) {
            // Strip invalid characters
            if (number != null) {
                // Removes every '+', not only a leading one; "+15551234" becomes "15551234".
                // Existing-call lookup and emergency checks therefore see the stripped form.
                number = number.replace("+", "");
            }

            VoiceCall existingVoiceCall = VoiceCall.findByNumber(number);
            if (existingVoiceCall != null) {
                // A repeated call to this exact number gets a different result code from any other
                // busy number.
                if (number.compareTo("810") == 0) {
                    result = CallFacade.CallResult.VOICE_EXTENSION_SIM_PROVISIONING;
                } else {
                    result = CallFacade.CallResult.VOICE_EXTENSION_NOT_IDLE;
                }
            } else if (VoiceCall.hasActiveCPrefixed()) {
                // prevent call during conference
                result = CallFacade.CallResult.VOICE_CONFERENCE_NOT_IDLE;
            } else if (number != null && !VoiceCall.hasCPrefix(number) && isEmergencyNumber(number)) {
                // Emergency numbers are restricted
                result = CallFacade.CallResult.VOICE_EXTENSION_RESTRICTED;
            } else if (isSpecialNumber(number)) {
                result = CallFacade.CallResult.VOICE_EXTENSION_UNKNOWN;
            } else {
                FeatureConfigCache featureConfigCache;
                // The cache is assigned inside the constructor argument so the same instance is
                // used on the next line.
                AllaRioStatus simFinder =
                    new AllaRioStatus(CTAppExtension.getAppContext(), ContactDataFacade.getInstance(), ContactStore.getInstance(), featureConfigCache = FeatureConfigCache.getInstance());
                // The voice-number check runs only when SIM management is off for this member;
                // when it is on, the call goes straight to setup.
                if (!featureConfigCache.isSimManagementEnabled(currentMemberId)) {
                    // passed MBN value takes precedence, but fallback to finding the voice number
                    // if one isn't given
                    String voiceNumber;
                    // A null or whitespace-only MBN counts as absent, and the member's stored
                    // voice number is used instead.
                    if (mbn != null && !mbn.isBlank()) {
                        voiceNumber = mbn;
                    } else {
                        voiceNumber = ContactStore.getInstance().getVoiceNumber(currentMemberId, false);
                    }

                    // A missing voice number, or no matching contact, skips the check and lets the
                    // call proceed.
                    if (voiceNumber != null) {
                        PhoneNumber mbnPhone = ContactStore.getInstance().findContact(currentMemberId, voiceNumber);
                        if (mbnPhone != null) {
                            if (simFinder.resolveAccount(mbnPhone) == null) {
                                // Returns before any account field is changed, so a rejected call
                                // leaves the account untouched.
                                return CallFacade.CallResult.VOICE_SIM_CALLING_MISCONFIGURED;
                            }
                        }
                    }
                }

                // The account receives the caller's raw mbn, even when the fallback voice number
                // was used above, plus the '+'-stripped number as extras.
                account.setMbn(mbn);
                account.setMbnExtras(number);
                result = VoiceController.getInstance().placeCall(account, number, tag, false);
            }
        } else {
            result = CallFacade.CallResult.VOICE_ACCOUNT_INVALID;
            Logger3.error(TAG, LogCategory.Voice, "placeCall: Null account currentMemberId = " + currentMemberId);
        }

        return result;
    }

    @Keep
    public void sendDtmfTone(String dtmfCharacter) {
        if (VoiceManager.isInstanceAlive()) {
            char dtmf = dtmfCharacter.charAt(0);
            VoiceManager.requireCallManager().sendDtmf(dtmf);
        }
    }

    /**
     * The only way to drop cached isEmergencyAccount results.
     */
    public void clearEmergencyCache() {
        emergencyCache.clear();
    }

    @Keep
    public void resetVoice() {
        // Delegates to VoiceController.resolveDomain.
        VoiceController.getInstance().resolveDomain();
    }

    @Keep
    public void startVoice(Context context) {
        VoiceController.getInstance().restart();

        VoiceEventNotifier.getInstance().onEvent("EVENT_STATE_INITIALIZED", null, null, null);

        if(AppPreferences.isUserLoggedIn(context) && PushTokenManager.INSTANCE.isEnabled()) {
            Logger3.info(TAG, LogCategory.Voice, "Voice Creating Accounts[Restart]");
            ArrayList<MemberAccount> memberAccounts = MemberStore.getInstance().getAllMembers();
            createAccounts(AppPreferences.getLegacyText(context), memberAccounts);

            VoiceController.getInstance().processCallRunnable(new Runnable() {
                @Override
                public void run() {
                    VoiceEventNotifier.getInstance().onEvent("EVENT_STATE_CREATED", null, null, null);
                }
            });


        } else {
            // The "isRegistered" label in this log shows the push-enabled flag.
            Logger3.warn(TAG, LogCategory.Voice, "start: Create Voice Accounts cancelled. isUserLoggedIn = " + AppPreferences.isUserLoggedIn(context) + " isRegistered = " + PushTokenManager.INSTANCE.isEnabled());
            VoiceEventNotifier.getInstance().onEvent("EVENT_STATE_CANCELLED", null, null, null);
        }
    }

    @Deprecated
    @Keep
    public void transferCall(@NonNull AudioRoute audioRoute, VoiceCall call, @Nullable Consumer<AudioDevice2> callback) {
        VoiceController.getInstance().routeAudioToAudioDevice(audioRoute, call, callback);
    }

    @Deprecated
    @Keep
    public void attendedTransfer(VoiceCall call, @Nullable Consumer<AudioDevice2> callback) {
        VoiceController.getInstance().routeAudioToBluetooth(call, callback);
    }

    @Keep
    public boolean routeAudioToDevice(@NonNull VoiceCall call, @NonNull AudioDevice2 audioDevice) {
        boolean result = false;

        AccountManager audioManager = VoiceManager.getAudioManager();

        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "routeAudioToDevice: audioManager = NULL");
        } else {
            result = audioManager.routeToDevice(call, audioDevice);
        }

        return result;
    }

    @Deprecated
    @Keep
    public void listenCallState(VoiceCall call, @Nullable Consumer<AudioDevice2> callback) {
        VoiceController.getInstance().routeAudioToHandset(call, callback);
    }

    @Keep
    public CallFacade.RegistrationState2 registerAccount(long currentMemberId) {
        SipAccount account = SipAccount.findByMemberId(currentMemberId);

        // When no account exists for the member, the result stays REGISTRATION_INVALID and the
        // VoiceController is not called.
        CallFacade.RegistrationState2 ret = CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_INVALID;
        if (account != null) {
            ret = VoiceController.getInstance().registerAccount(account);
        } else {
            Logger3.error(TAG, LogCategory.Voice, "accountRegister: Null account currentMemberId = " + currentMemberId);
        }

        return ret;
    }

    @Deprecated
    @Keep
    public void connectCall(VoiceCall call, @Nullable Consumer<AudioDevice2> callback) {
        VoiceController.getInstance().routeAudioToHeadphones(call, callback);
    }

    /**
     * Follows the same pattern as registerAccount: REGISTRATION_INVALID is returned and the
     * controller is not called when the member has no account.
     */
    @Keep
    public CallFacade.RegistrationState2 unregisterAccount(long currentMemberId) {
        SipAccount account = SipAccount.findByMemberId(currentMemberId);

        CallFacade.RegistrationState2 ret = CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_INVALID;
        if (account != null) {
            ret = VoiceController.getInstance().unregisterAccount(account);
        } else {
            Logger3.error(TAG, LogCategory.Voice, "accountUnRegister: Null account currentMemberId = " + currentMemberId);
        }
        return ret;
    }

    @Deprecated
    @Keep
    public void declineCall(VoiceCall call, @Nullable Consumer<AudioDevice2> callback) {
        VoiceController.getInstance().routeAudioToHeadset(call, callback);
    }

    public boolean isCallServiceRunning() {
        // Forwards VoiceController.isWifiAllowed().
        return VoiceController.getInstance().isWifiAllowed();
    }

    @Deprecated
    @Keep
    public void hangupCall(VoiceCall call, @Nullable Consumer<AudioDevice2> callback) {
        VoiceController.getInstance().routeAudioToHearingAid(call, callback);
    }

    /**
     * The initial SUCCESS is always replaced. Checks run in order: not idle gives GSM_NOT_IDLE; an
     * established C-prefixed call gives CONFERENCE_NOT_IDLE; an active C-prefixed call while any
     * call is established gives CONFERENCE_NOT_ANSWERABLE. Only then does the controller answer.
     */
    @Keep
    public CallFacade.CallResult answerCall(VoiceCall call) {
        CallFacade.CallResult result = CallFacade.CallResult.VOICE_SUCCESS;
        if (!isVoiceIdle()) {
            result = CallFacade.CallResult.VOICE_GSM_NOT_IDLE;
        } else if (VoiceCall.hasEstablishedCPrefixed()) {
            result = CallFacade.CallResult.VOICE_CONFERENCE_NOT_IDLE;
        } else if (VoiceCall.hasActiveCPrefixed() && VoiceCall.listEstablished().size() > 0) {
            result = CallFacade.CallResult.VOICE_CONFERENCE_NOT_ANSWERABLE;
        } else {
            result = VoiceController.getInstance().answerCall(call);
        }

        return result;
    }

    @Deprecated
    @Keep
    public void terminateCall(VoiceCall call, @Nullable Consumer<AudioDevice2> callback) {
        VoiceController.getInstance().routeAudioToSpeaker(call, callback);
    }

    /**
     * @param recordedCallId - Recorded call db id used for call recording.
     */
    public void startCallRecording(@NonNull VoiceCall call, long recordedCallId) {
        // Delegates to VoiceController.attendedTransfer with the recorded-call id.
        VoiceController.getInstance().attendedTransfer(call, recordedCallId);
    }

    @Keep
    public void setSpeakerOn(boolean isSpeakerOn) {
        // Writes VoiceManager's echo-cancellation flag, the one isReady reads. This differs from
        // VoiceController.setSpeakerOn, which applySettings uses.
        VoiceManager.setEchoCancellation(isSpeakerOn);
    }

    /**
     * @param recordedCallId - Recorded call db id used for call recording.
     */
    public void stopCallRecording(@NonNull VoiceCall call, long recordedCallId) {
        // Delegates to VoiceController.blindTransfer with the recorded-call id.
        VoiceController.getInstance().blindTransfer(call, recordedCallId);
    }

    @Keep
    public boolean setRingtone(@Nullable Ringtone ringtone) {
        if (!VoiceManager.isInstanceAlive()) {
            Logger3.debug(TAG, null, "setRingtone: VoiceManager is not instanciated!");
            return false;
        } else {
            return VoiceManager.requireInstance().applyRingtoneSync(ringtone);
        }
    }

    public void setAutoAnswer(boolean isOn) {
        // Passes the flag to setClearDataOnDestroy; unlike setRingtone, there is no alive check
        // first.
        VoiceManager.requireInstance().setClearDataOnDestroy(isOn);
    }

    @Keep
    public void setVoiceEnabled(boolean enableVoice) {
        // The SIP logging flag is set only while VoiceManager is alive; otherwise the call only
        // logs.
        if (VoiceManager.isInstanceAlive()) {
            VoiceManager.requireInstance();
            VoiceManager.setSipLogging(enableVoice);
        } else {
            Logger3.error(TAG, LogCategory.Voice, "VoiceController not instanciated. Do nothing here.");
        }
    }

    @Keep
    public void removeCall(VoiceCall call) {
        // Delegates to VoiceController.declineCall.
        VoiceController.getInstance().declineCall(call);
    }

    public void setCallMuted(@NonNull VoiceCall call, @NonNull Long recordedCallId, boolean offNet) {
        // Delegates to VoiceController.conferenceJoinParticipant.
        VoiceController.getInstance().conferenceJoinParticipant(call, recordedCallId, offNet);
    }

    @Keep
    public void initializeVoice(TaskService service, LifecycleCallbacks callback) {
        // The order is start, then onStart, then INITIALIZED; after the accounts are created,
        // onResume runs before CREATED.
        VoiceController.getInstance().start(service);

        callback.onStart();

        VoiceEventNotifier.getInstance().onEvent("EVENT_STATE_INITIALIZED", null, null, null);

        // Unlike startVoice, CREATED fires inline right after onResume. On the cancelled path,
        // onResume is never called.
        if(AppPreferences.isUserLoggedIn(service.getApplicationContext()) && PushTokenManager.INSTANCE.isEnabled()) {
            Logger3.info(TAG, LogCategory.Voice, "Voice Creating Accounts");
            ArrayList<MemberAccount> memberAccounts = MemberStore.getInstance().getAllMembers();
            createAccounts(AppPreferences.getLegacyText(service.getApplicationContext()), memberAccounts);

            callback.onResume();

            VoiceEventNotifier.getInstance().onEvent("EVENT_STATE_CREATED", null, null, null);
        } else {
            Logger3.warn(TAG, LogCategory.Voice, "start: Create Voice Accounts cancelled. isUserLoggedIn = " + AppPreferences.isUserLoggedIn(service.getApplicationContext()) + " isRegistered = " + PushTokenManager.INSTANCE.isEnabled());
            VoiceEventNotifier.getInstance().onEvent("EVENT_STATE_CANCELLED", null, null, null);
        }
    }

    public void setCallPaused(@NonNull VoiceCall call, long recordedCallId, boolean offNet) {
        // Delegates to VoiceController.conferenceParticipantDisconnect.
        VoiceController.getInstance().conferenceParticipantDisconnect(call, recordedCallId, offNet);
    }

    @Keep
    public CallFacade.EchoCalibrationState getAudioState() {
        // Each call invokes VoiceManager.startEchoCalibration and returns its state.
        return VoiceManager.startEchoCalibration();
    }

    @Keep
    public void applySettings(VoiceSettings voiceSettings) {
        if(voiceSettings.enabled != null) {
            if(voiceSettings.enabled) {
                SipAccount.setLogLevel(0);
            } else {
                SipAccount.setLogLevel(1);
            }

            Iterator<SipAccount> iterator = SipAccount.getAccounts();
            while (iterator.hasNext()) {
                SipAccount account = iterator.next();
                if (account != null) {
                    if (!voiceSettings.enabled) {
                        VoiceController.getInstance().registerAccount(account);
                    } else {
                        VoiceController.getInstance().unregisterAccount(account);
                    }
                }
            }
        }

        if(voiceSettings.wifiOnly != null) {
            VoiceController.getInstance().setRestricted(voiceSettings.wifiOnly);
            Logger3.debug(TAG, null, "isWifiOnly=" + voiceSettings.wifiOnly);
        }

        if(voiceSettings.speakerOn != null) {
            VoiceController.getInstance().setSpeakerOn(voiceSettings.speakerOn);
        }
    }

    @Keep
    public void stopVoice() {
        // Delegates to VoiceController.stopRinging.
        VoiceController.getInstance().stopRinging();
    }

    @Keep
    public void createAccounts(@NonNull String legacyText, ArrayList<MemberAccount> memberAccounts) {
        if (memberAccounts != null) {
            for (int i = 0; i < memberAccounts.size(); i++) {
                VoiceController.getInstance().createAccount(legacyText, memberAccounts.get(i));
            }
        }
    }

    @Keep
    public void setMicrophoneMute(boolean isMute) {
        Core core = VoiceManager.getCoreIfAlive();
        if (core == null) {
            Logger3.error(TAG, LogCategory.Voice, "setMicrophoneMute: core = NULL");
        } else {
            core.setMicEnabled(!isMute);
        }
    }

    @Keep
    public void deleteAccount(long currentMemberId) {
        ArrayList<MemberAccount> memberAccounts = MemberStore.getInstance().getAllMembers();

        if (memberAccounts != null) {
            for (int i = 0; i < memberAccounts.size(); i++) {
                if (memberAccounts.get(i).getMemberId() == currentMemberId) {
                    VoiceController.getInstance().updateAccountConfig(memberAccounts.get(i));
                    return;
                }
            }
        }
    }

    @Keep
    public void destroyVoice() {
        // The controller is destroyed before DESTROYED is posted, so listeners see the event after
        // teardown.
        VoiceController.getInstance().destroy();

        VoiceEventNotifier.getInstance().onEvent("EVENT_STATE_DESTROYED", null, null, null);
    }

    @Keep
    public void setAccountName(@NonNull String legacyText) {
        // Applies legacyText to every controller account at once.
        VoiceController.getInstance().updateAllAccountsWith(legacyText);
    }

    @Keep
    public void dropCall(VoiceCall call) {
        // Delegates to VoiceController.endCall.
        VoiceController.getInstance().endCall(call);
    }

    @Keep
    public @NonNull
    CallFacade.ConfigResult sendMessage(@NonNull CodecController codecController) {
        // Returns the ConfigResult from VoiceController.configureVoice for the given codec
        // controller.
        return VoiceController.getInstance().configureVoice(codecController);
    }

    @Keep
    public @NonNull
    List<AudioDevice2> getOutputAudioDevices(boolean includeHandset) {
        List<AudioDevice2> audioDevices;

        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "getAllOutputAudioDevicesList: audioManager = NULL");
            audioDevices = new ArrayList<>();
        } else {
            audioDevices = audioManager.listOutputDevices(includeHandset);
        }

        return audioDevices;
    }

    public @NonNull
    RecordedCallStatus updateRecordedCallStatus(@NonNull UpdateRecordedCallRequest updateRecordedCallRequest) {

        RecordedCallStatus recordedCallStatus = BaseDao.getInstance().updateRecordedCallStatus(updateRecordedCallRequest);

        if (recordedCallStatus.success) {
            VoiceApiEventNotifier.getInstance().onEvent("EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_SUCCESS", null, null, recordedCallStatus);
        } else {
            if(recordedCallStatus.errorMessage == null) {
                recordedCallStatus.setErrorMessage("Server Error");
            }
            VoiceApiEventNotifier.getInstance().onEvent("EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_FAILURE", null, null, recordedCallStatus);
        }
        return recordedCallStatus;
    }

    @Keep
    public @Nullable
    AudioDevice2 getBluetoothHeadset() {

        AudioDevice2 result;

        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "isBluetoothHeadsetAvailability: audioManager = NULL");
            result = null;
        } else {
            result = audioManager.getBluetoothHeadsetDevice();
        }

        return result;
    }

    @Keep
    public @NonNull
    List<AudioDevice2> getBluetoothDevices() {
        List<AudioDevice2> audioDevices;

        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "getBluetoothDevices: audioManager = NULL");
            audioDevices = new ArrayList<>();
        } else {
            audioDevices = audioManager.listBluetoothDevices();
        }

        return audioDevices;
    }

    @Keep
    public
    @Nullable AudioDevice2 getCurrentAudioDevice(@NonNull VoiceCall call) {
        AudioDevice2 device;

        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "getCurrentAudioDevice: audioManager = NULL");
            device = null;
        } else {
            device = audioManager.currentDevice(call);
        }

        return device;
    }

    @Keep
    public @NonNull
    LiveData<AudioDevice2> observeAudioDevices() {
        LiveData<AudioDevice2> observable;

        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "isBluetoothHeadsetAvailability: audioManager = NULL");
            observable = new MutableLiveData<>(new AudioDevice2());
        } else {
            observable = audioManager.observeDevices();
        }

        return observable;
    }

    @Keep
    public int getActiveCallCount() {
        // Returns VoiceManager.getEchoCalibration().
        return VoiceManager.getEchoCalibration();
    }

    @Deprecated
    @Nullable
    public AudioDevice2 getHeadphoneDevice() {
        AudioDevice2 result;

        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "getHeadphoneDeviceAvailable: audioManager = NULL");
            result = null;
        } else {
            result = audioManager.headphoneDevice();
        }

        return result;
    }

    @Deprecated
    @Nullable
    public AudioDevice2 getHeadsetDevice() {
        AudioDevice2 result;

        AccountManager audioManager = VoiceManager.getAudioManager();
        if (audioManager == null) {
            Logger3.error(TAG, LogCategory.Voice, "getHeadsetDeviceAvailable: audioManager = NULL");
            result = null;
        } else {
            result = audioManager.headsetDevice();
        }

        return result;
    }

    @Keep
    public @Nullable
    String getSipAddress() {
        return VoiceManager.requireInstance().getRingtonePath();
    }

    public boolean isSipInitialized() {
        // Reads the static VoiceManager.sipLoggingEnabled field directly.
        return VoiceManager.sipLoggingEnabled;
    }

    public boolean isRegistered() {
        // Reads the static VoiceManager.defaultRingtone field directly.
        return VoiceManager.defaultRingtone;
    }
}
