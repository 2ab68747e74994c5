/*
 * Gives callers one entry point for calling, audio routing, call recording and account queries,
 * and forwards almost every method straight to the VoiceManager2 singleton. The facade has no
 * instance fields, so it holds no call state of its own. placeCall is the method with the most
 * branching of its own: an emergency number goes straight to a system dial intent, and any other
 * number goes to the video or voice manager depending on service, status and permission checks.
 * The recorded-call requests are stamped with the stored company id and account status before they
 * are forwarded.
 */
package app.gateway;

import android.content.Context;

import androidx.lifecycle.LiveData;

import audio.AudioRoute;
import app.call2.ThreadRunner;
import app.chat.model.LogCategory;
import voiceconfig.VoiceSettings;
import app.codec.CodecController;
import intents.IntentFactory;
import app.log.Logger3;
import app.recording.RecordedCallStatus;
import app.store.AccountInfoStore;
import app.voice.VideoCallManager;
import app.voice.VoiceManager2;
import app.voip.AudioDevice2;
import app.voip.SipAccount;
import app.voip.VoiceCall;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.CTAppExtension;
import db.UpdateRecordedCallRequest;
import db.ListRecordedCallsRequest;
import util.AppPreferences;

import java.util.List;
import java.util.function.Consumer;

/**
 * The CallFacade is the public bridge used to perform voice and telephony interactions.
 */
public class CallFacade {
    /**
     * Log tag that placeCall passes to Logger3 when it records the dialled extension and source.
     */
    public static final String TAG = "b0";
    /**
     * Set lazily by getInstance. Because the field is public and not final, whatever is stored
     * here is what the next getInstance returns.
     */
    public static CallFacade instance;
    public static final String LOCAL_PREFIX = "810";

    /**
     * Result type returned when trying to make a call.
     */
    public enum CallResult {
        /**
         * placeCall returns this value directly for a primary emergency number once the dial
         * intent has been started, without checking whether the voice service is running.
         */
        VOICE_SUCCESS,
        /**
         * placeCall returns this value when isServiceStarted is false, and makes no dial attempt.
         */
        VOICE_NOT_STARTED,
        VOICE_ACCOUNT_INVALID,
        VOICE_ACCOUNT_INACTIVE,
        VOICE_GSM_NOT_IDLE,
        VOICE_WIFI_ONLY_ENABLED,
        VOICE_EXTENSION_NOT_IDLE,
        VOICE_EXTENSION_INVALID,
        VOICE_EXTENSION_UNKNOWN,
        VOICE_NO_NET_CONNECTION,
        VOICE_NO_PERMISSIONS_GRANTED,
        VOICE_EXTENSION_RESTRICTED,
        VOICE_EXTENSION_SIM_PROVISIONING,
        VOICE_CONFERENCE_NOT_IDLE,
        VOICE_CONFERENCE_RESTRICTED,
        VOICE_CONFERENCE_CONVERSATION_INACTIVE,
        VOICE_CONFERENCE_NOT_ANSWERABLE,
        VOICE_SIM_CALLING_MISCONFIGURED,
        /**
         * placeCall sets this value itself when video is enabled but
         * PermissionManager.hasBluetoothPermissions returns false; it does not fall back to a
         * voice call.
         */
        VOICE_VIDEO_NO_PERMISSIONS_GRANTED,
        VOICE_VIDEO_LOW_BANDWIDTH,
        VOICE_VIDEO_MULTI_CALLS_IN_PROGRESS,
        VOICE_VIDEO_NOT_SUPPORTED,
    }

    public enum EchoCalibrationState {
        ECHO_CALIBRATION_IN_PROGRESS,
        ECHO_CALIBRATION_DONE,
        ECHO_CALIBRATION_FAILED,
        ECHO_CALIBRATION_DONE_NO_ECHO
    }

    public enum RegistrationState2 {
        VOICE_ACCOUNT_REGISTRATION_STARTED,
        VOICE_ACCOUNT_REGISTRATION_NOT_STARTED,
        VOICE_ACCOUNT_REGISTRATION_INVALID,
        VOICE_ACCOUNT_REGISTRATION_NO_NET_CONNECTION
    }

    /**
     * Result type returned for configuration changes.
     */
    public enum ConfigResult {
        CONFIG_SUCCESS,
        CONFIG_FAILURE_CALL_IN_PROGRESS,
        CONFIG_FAILURE_LINPHONE_MANAGER_IS_NULL,
        CONFIG_FAILURE_LINPHONE_CORE_ERROR
    }

    public static class EchoConfig {
        /**
         * Starts at 0. state has no initializer, so it stays null until it is assigned.
         */
        public int level = 0;
        public EchoCalibrationState state;
    }

    /**
     * Creates the facade on first use. Since the facade has no instance state, any instance
     * forwards to the same VoiceManager2 singleton.
     */
    public static CallFacade getInstance() {
        if (instance == null) {
            instance = new CallFacade();
        }

        return instance;
    }

    @Keep
    public void setCallCallback(VoiceSettings callback) {
        // Hands the settings object straight to the manager's applySettings and keeps nothing
        // here.
        VoiceManager2.getInstance().applySettings(callback);
    }

    @Keep
    public void endCall(
            VoiceCall voiceCall) {
        // Uses the manager's removeCall, which is a different manager entry point from the
        // dropCall used by endCallNow and the methods that wrap it.
        VoiceManager2.getInstance().removeCall(voiceCall);
    }

    public final void endCallInternal(VoiceCall voiceCall) {
        // Ends the call synchronously on the caller's thread.
        endCallNow(voiceCall);
    }

    public void endCallAsync(VoiceCall voiceCall) {
        // Queues endCallNow on ThreadRunner so the caller returns at once. The call is dropped
        // later on the runner's thread, and nothing is returned to say when that has happened.
        ThreadRunner.execute(() -> endCallNow(voiceCall));
    }

    @Deprecated
    public void setCallTag(@NonNull VoiceCall voiceCall, @NonNull String key, @Nullable Long timeoutOrNull) {
    }

    @Deprecated
    public void setCallMeta(@NonNull VoiceCall voiceCall, @NonNull String key, @NonNull String value, @Nullable Long timeoutOrNull) {
    }

    @Deprecated
    public void setCallLabel(@NonNull VoiceCall voiceCall, @NonNull String newLabel, long now) {
    }

    @Deprecated
    public void setCallLimit(@NonNull VoiceCall voiceCall, @Nullable Long limitOrNull) {
    }

    public void setCallOption(@NonNull VoiceCall voiceCall, long now, boolean existing) {
        // Forwards to the manager's setCallPaused, keeping the time and flag arguments in the same
        // order.
        VoiceManager2.getInstance().setCallPaused(voiceCall, now, existing);
    }

    public void setCallFlag(@NonNull VoiceCall voiceCall, @NonNull Long now, boolean existing) {
        // Forwards to the manager's setCallMuted, keeping the time and flag arguments in the same
        // order.
        VoiceManager2.getInstance().setCallMuted(voiceCall, now, existing);
    }

    public void updateCallDetails(@NonNull VoiceCall voiceCall, @NonNull String value, @NonNull Long now, boolean existing) {
        // Forwards to the manager's updateCallInfo with the value, time and flag unchanged.
        VoiceManager2.getInstance().updateCallInfo(voiceCall, value, now, existing);
    }

    public void setCallTimeout(@NonNull VoiceCall voiceCall, @NonNull Long timeout) {
        // Starts recording for the call in the manager, passing the timeout value as given.
        VoiceManager2.getInstance().startCallRecording(voiceCall, timeout);
    }

    public void setCallDeadline(@NonNull VoiceCall voiceCall, @NonNull Long timeout) {
        // Stops recording for the call in the manager, passing the timeout value as given.
        VoiceManager2.getInstance().stopCallRecording(voiceCall, timeout);
    }

    @Keep
    public void setCallTimeoutMs(long timeoutMs) {
        // Passes the value to the manager's deleteAccount.
        VoiceManager2.getInstance().deleteAccount(timeoutMs);
    }

    @Keep
    public void sendDtmf(String dtmf) {
        // Passes the DTMF string unchanged to the manager's sendDtmfTone.
        VoiceManager2.getInstance().sendDtmfTone(dtmf);
    }

    @Keep
    public CallResult placeCall(
            long callId,
            String phoneNumber,
            @Nullable String source,
            Object userData) {
        // Emergency numbers skip the logging and every service check below. The dial intent is
        // started from the app context and success is reported at once, even if the voice service
        // never started.
        if (VoiceManager2.isPrimaryEmergencyNumber(phoneNumber)) {
            CTAppExtension.getAppContext().startActivity(IntentFactory.createCallIntent(phoneNumber));
            return CallResult.VOICE_SUCCESS;
        }

        // Because of string concatenation, a null source is logged as the text null inside the
        // quotes, for example FromMBN="null".
        Logger3.log(TAG, LogCategory.Voice,
            "Place Call: Extension=\"" + phoneNumber + "\", FromMBN=\"" + source + "\"");

        CallResult result;

        // Make sure service is started
        if (this.isServiceStarted()) {
            // Video takes precedence. When the status provider reports video as enabled, the voice
            // manager is never asked, whatever the permission outcome.
            if (ComponentRegistry.getInstance().getStatusProvider().isVideoEnabled()) {
                if (PermissionManager.hasBluetoothPermissions(CTAppExtension.getAppContext())) {
                    // The video call goes out from the member's own account (callId is the member id).
                    result = VideoCallManager.getInstance().placeCall(
                        SipAccount.findByMemberId(callId),
                        phoneNumber,
                        userData);
                } else {
                    result = CallResult.VOICE_VIDEO_NO_PERMISSIONS_GRANTED;
                }
            } else {
                // On the voice path the manager receives source before phoneNumber, which is the
                // reverse of this method's own parameter order.
                result = VoiceManager2.getInstance().placeCall(
                    callId,
                    source,
                    phoneNumber,
                    userData);
            }
        } else {
            result = CallResult.VOICE_NOT_STARTED;
        }

        return result;
    }

    @Keep
    public void initialize(Context context) {
        // Starts the manager's voice stack with the given context.
        VoiceManager2.getInstance().startVoice(context);
    }

    @Keep
    public void setCallListener(TaskService callService, LifecycleCallbacks callListener) {
        // Passes the service and the lifecycle callbacks to the manager's initializeVoice.
        VoiceManager2.getInstance().initializeVoice(callService, callListener);
    }

    @Keep
    public void resetAudio() {
        // Calls the manager's stopVoice. stopAudio calls resetVoice instead.
        VoiceManager2.getInstance().stopVoice();
    }

    @Keep
    public void stopAudio() {
        // Calls the manager's resetVoice.
        VoiceManager2.getInstance().resetVoice();
    }

    @Keep
    public void hangUp() {
        // Calls the manager's destroyVoice.
        VoiceManager2.getInstance().destroyVoice();
    }

    @Keep
    public void endCallNow(VoiceCall voiceCall) {
        // Drops the call through the manager's dropCall. endCallInternal and endCallAsync both end
        // up here.
        VoiceManager2.getInstance().dropCall(voiceCall);
    }

    @Keep
    public boolean isRegistered() {
        // Returns the manager's isReady flag.
        return VoiceManager2.getInstance().isReady();
    }

    @Keep
    public boolean setRingtone(@Nullable Ringtone ringtone) {
        // A null ringtone is passed through as it is, and the manager decides the boolean result.
        return VoiceManager2.getInstance().setRingtone(ringtone);
    }

    @Keep
    public void setVideoEnabled(boolean enabled) {
        // Forwards the flag to the manager's setVoiceEnabled.
        VoiceManager2.getInstance().setVoiceEnabled(enabled);
    }

    public void setDebug(boolean debug) {
        // The flag turns the manager's auto-answer on or off.
        VoiceManager2.getInstance().setAutoAnswer(debug);
    }

    @Keep
    public void setMuted(boolean muted) {
        // Sets the manager's microphone mute.
        VoiceManager2.getInstance().setMicrophoneMute(muted);
    }

    @Keep
    public boolean isRunning() {
        // Returns the manager's microphone-muted flag.
        return VoiceManager2.getInstance().isMicrophoneMuted();
    }

    /** Whether answering first checks that no GSM call is going on; no setting turns it off. */
    public boolean isGsmCheckEnabled() {
        return true;
    }

    /** Whether the mic stays on while a conference call is paused here; no setting turns it on. */
    public boolean isMicKeptOnPause() {
        return false;
    }

    @Keep
    public void setSpeakerOn(boolean enabled) {
        VoiceManager2.getInstance().setSpeakerOn(enabled);
    }

    public void stopService() {
        // Only asks the manager to clear its emergency cache.
        VoiceManager2.getInstance().clearEmergencyCache();
    }

    @Deprecated
    @Keep
    public void observeCallState(@NonNull AudioRoute desiredRoute, @NonNull VoiceCall voiceCall,
                                 @Nullable Consumer<AudioDevice2> deviceHandler) {
        // Asks the manager to transfer the call toward desiredRoute. The optional handler is
        // handed on unchanged.
        VoiceManager2.getInstance().transferCall(desiredRoute, voiceCall, deviceHandler);
    }

    @Deprecated
    @Keep
    public void observeCall(@NonNull VoiceCall voiceCall,
                            @Nullable Consumer<AudioDevice2> deviceHandler) {
        // Starts an attended transfer in the manager, passing the handler along.
        VoiceManager2.getInstance().attendedTransfer(voiceCall, deviceHandler);
    }

    @Keep
    public boolean addCallParticipant(@NonNull VoiceCall voiceCall,
                                      @NonNull AudioDevice2 audioDevice) {
        // Returns the manager's answer to routing this call's audio to the given device.
        return VoiceManager2.getInstance().routeAudioToDevice(voiceCall, audioDevice);
    }

    @Deprecated
    @Keep
    public void observeCallAdded(@NonNull VoiceCall voiceCall,
                                 @Nullable Consumer<AudioDevice2> observer) {
        // Passes the call and observer to the manager's listenCallState.
        VoiceManager2.getInstance().listenCallState(voiceCall, observer);
    }

    @Keep
    public void setAudioDevice(@NonNull String appName) {
        // Stores the given name as the manager's account name.
        VoiceManager2.getInstance().setAccountName(appName);
    }

    @Deprecated
    @Keep
    public void observeCallRemoved(@NonNull VoiceCall voiceCall,
                                   @Nullable Consumer<AudioDevice2> observer) {
        // Passes the call and observer to the manager's connectCall.
        VoiceManager2.getInstance().connectCall(voiceCall, observer);
    }

    @Deprecated
    @Keep
    public void observeCallUpdate(@NonNull VoiceCall voiceCall,
                                  @Nullable Consumer<AudioDevice2> observer) {
        // Passes the call and observer to the manager's declineCall.
        VoiceManager2.getInstance().declineCall(voiceCall, observer);
    }

    @Deprecated
    @Keep
    public void observeCallEnded(@NonNull VoiceCall voiceCall,
                                 @Nullable Consumer<AudioDevice2> observer) {
        // Passes the call and observer to the manager's hangupCall.
        VoiceManager2.getInstance().hangupCall(voiceCall, observer);
    }

    @Deprecated
    @Keep
    public void observeCallStatus(@NonNull VoiceCall voiceCall,
                                  @Nullable Consumer<AudioDevice2> observer) {
        // Passes the call and observer to the manager's terminateCall.
        VoiceManager2.getInstance().terminateCall(voiceCall, observer);
    }

    @Deprecated
    public @Nullable
    AudioDevice2 getCurrentCall() {
        // Returns the manager's headphone device, which may be null.
        return VoiceManager2.getInstance().getHeadphoneDevice();
    }

    @Deprecated
    public @Nullable
    AudioDevice2 getPrimaryCall() {
        // Returns the manager's headset device, which may be null.
        return VoiceManager2.getInstance().getHeadsetDevice();
    }

    @NonNull
    public RecordedCallStatus fetchAccountInfo(@NonNull Context context, @NonNull UpdateRecordedCallRequest request) {
        // The company id and the account key come from two separate preference entries. The key
        // must be read first because it is needed for the account-status lookup that follows.
        String companyId = AppPreferences.getLegacyText(context);
        String accountKey = AppPreferences.getLegacyString(context);
        String accountStatus =
            AccountInfoStore
                .getInstance()
                .getAccountStatusByKey(accountKey);

        // The caller's request object is changed in place before it is forwarded, so it still
        // carries these values afterwards.
        request.companyId = companyId;
        request.setAccountStatus(accountStatus);

        return VoiceManager2.getInstance().updateRecordedCallStatus(request);
    }

    /**
     * Stamps the request the same way fetchAccountInfo does.
     */
    public void fillDeviceInfo(@NonNull Context context, @NonNull ListRecordedCallsRequest request) {
        String companyId = AppPreferences.getLegacyText(context);
        String accountKey = AppPreferences.getLegacyString(context);
        String accountStatus =
            AccountInfoStore
                .getInstance()
                .getAccountStatusByKey(accountKey);

        request.companyId = companyId;
        request.setAccountStatus(accountStatus);

        // Unlike fetchAccountInfo, this method returns nothing to the caller; only the stamped
        // request is handed on.
        VoiceManager2.getInstance().listRecordedCalls(request);
    }

    /** Keeps the member's recorded-call paging progress for the next page. */
    public void saveProgress(@NonNull Context context, @NonNull db.AsyncExecutor member) {
        member.save();
    }

    @NonNull
    @Keep
    public LiveData<AudioDevice2> getCallsLiveData() {
        // Exposes the manager's observable audio device so that UI code can watch it change.
        return VoiceManager2.getInstance().observeAudioDevices();
    }

    @Keep
    public @Nullable
    AudioDevice2 getHandsetCall() {
        // Asks for categorized output devices and returns the first one whose route is HANDSET, or
        // null when none matches. For example, from [SPEAKER, HANDSET, BLUETOOTH] it returns the
        // HANDSET entry.
        return VoiceManager2.getInstance().getOutputAudioDevices(true).stream()
                .filter(
                        device ->
                                device.getAudioRoute() == AudioRoute.HANDSET)
                .findFirst()
                .orElse(null);
    }

    @Keep
    public @Nullable
    AudioDevice2 getActiveCall() {
        // Returns the manager's Bluetooth headset device, which may be null.
        return VoiceManager2.getInstance().getBluetoothHeadset();
    }

    @NonNull
    @Keep
    public List<AudioDevice2> getCalls(boolean categorize) {
        // The categorize flag goes straight to getOutputAudioDevices; getHandsetCall and
        // getSpeakerCall always pass true.
        return VoiceManager2.getInstance().getOutputAudioDevices(categorize);
    }

    @NonNull
    @Keep
    public List<AudioDevice2> getCallHistory() {
        // Returns the manager's list of Bluetooth devices.
        return VoiceManager2.getInstance().getBluetoothDevices();
    }

    @Keep
    public @Nullable
    AudioDevice2 getSpeakerCall() {
        // Works the same way as getHandsetCall but matches the SPEAKER route, returning null when
        // no speaker is listed.
        return VoiceManager2.getInstance().getOutputAudioDevices(true).stream()
                .filter(
                        device ->
                                device.getAudioRoute() == AudioRoute.SPEAKER)
                .findFirst()
                .orElse(null);
    }

    @Keep
    public @Nullable
    AudioDevice2 getCallFor(@NonNull VoiceCall voiceCall) {
        // Returns the audio device the manager reports as current for this call.
        return VoiceManager2.getInstance().getCurrentAudioDevice(voiceCall);
    }

    /**
     * Gets the account record that matches the given id.
     *
     * @param callId id of the record
     */
    @Keep
    public SipAccount getCallRecord(long callId) {
        return VoiceManager2.getInstance().getAccount(callId);
    }

    @Keep
    public @Nullable
    String getCurrentCallId() {
        // Returns the manager's SIP address, which may be null.
        return VoiceManager2.getInstance().getSipAddress();
    }

    @Keep
    public int getCallCount() {
        // Returns the manager's count of active calls.
        return VoiceManager2.getInstance().getActiveCallCount();
    }

    public boolean hasConference() {
        return VoiceManager2.getInstance().isRegistered();
    }

    public boolean isCallActive() {
        return VoiceManager2.getInstance().isSipInitialized();
    }

    public boolean isCallInProgress() {
        return VoiceManager2.getInstance().isCallServiceRunning();
    }

    public boolean isServiceStarted() {
        // placeCall depends on this method. It reads the manager's isCallInProgress flag, and a
        // false value makes placeCall return VOICE_NOT_STARTED.
        return VoiceManager2.getInstance().isCallInProgress();
    }

    @Keep
    public boolean isCallActiveById(long callId) {
        // Returns the manager's isEmergencyAccount result for this id.
        return VoiceManager2.getInstance().isEmergencyAccount(callId);
    }

    public boolean isCallPresent(long callId) {
        // Returns whether the manager reports the account with this id as registered.
        return VoiceManager2.getInstance().isAccountRegistered(callId);
    }

    public boolean isVoiceIdle() {
        return VoiceManager2.getInstance().isVoiceIdle();
    }

    public static boolean isHandset(AudioDevice2 device) {
        // Applies the same route test that getHandsetCall uses on each listed device. A null
        // device throws NullPointerException.
        return device.getAudioRoute() == AudioRoute.HANDSET;
    }

    public static boolean isSpeaker(AudioDevice2 device) {
        return device.getAudioRoute() == AudioRoute.SPEAKER;
    }

    @Deprecated
    @Keep
    public boolean isCallHeld(@NonNull VoiceCall voiceCall) {
        // Returns whether the manager reports this call as using the Bluetooth audio route.
        return VoiceManager2.getInstance().isUsingBluetoothAudioRoute(voiceCall);
    }

    @Deprecated
    @Keep
    public boolean isCallMuted(@NonNull VoiceCall voiceCall) {
        // Returns whether the manager reports this call as using the handset audio route.
        return VoiceManager2.getInstance().isUsingHandsetAudioRoute(voiceCall);
    }

    @Deprecated
    @Keep
    public boolean isCallRecording(@NonNull VoiceCall voiceCall) {
        // Returns whether the manager reports this call as using the speaker audio route.
        return VoiceManager2.getInstance().isUsingSpeakerAudioRoute(voiceCall);
    }

    @Keep
    public @NonNull
    ConfigResult getConfigResult(@NonNull CodecController codecController) {
        // The ConfigResult comes from the manager's sendMessage.
        return VoiceManager2.getInstance().sendMessage(codecController);
    }

    @Keep
    public CallResult getCallResult(VoiceCall voiceCall) {
        // Hands the call to the manager's answerCall and returns its CallResult.
        return VoiceManager2.getInstance().answerCall(voiceCall);
    }

    @Keep
    public CallResult getRegistrationResult(VoiceCall voiceCall) {
        // Hands the call to the manager's processHold and returns its CallResult.
        return VoiceManager2.getInstance().processHold(voiceCall);
    }

    @Keep
    public EchoCalibrationState getEchoCalibrationState() {
        return VoiceManager2.getInstance().getAudioState();
    }

    @Keep
    public RegistrationState2 getCallSession(long callId) {
        // Returns the registration state from the manager's registerAccount for this id.
        return VoiceManager2.getInstance().registerAccount(callId);
    }

    @Keep
    public RegistrationState2 getCallById(long callId) {
        // Returns the registration state from the manager's unregisterAccount for this id.
        return VoiceManager2.getInstance().unregisterAccount(callId);
    }
}
