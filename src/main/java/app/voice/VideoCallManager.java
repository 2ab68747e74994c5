/*
 * Gates video requests on a running voice service and forwards them to VoiceManager, reporting the
 * outcome as CallFacade result codes rather than exceptions. Each public operation runs a chain of
 * guards and returns the code of the first one that fails, so the order of checks decides which
 * code a caller sees. Capability is derived from static flags held in VoiceManager, while
 * videoEnabled is set only through setVideoConfig. The two notify paths post work to the voice
 * TaskService, where an integer state on the call is mapped to one named event for
 * VideoEventNotifier.
 */
package app.voice;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.call2.ContextChecks;
import app.call2.VoiceManager;
import app.call2.ThreadRunner;
import app.chat.model.LogCategory;
import voiceconfig.VoiceSettings;
import app.gateway.CallFacade;
import app.gateway.TaskService;
import app.log.Logger3;
import app.observers.VideoEventNotifier;
import app.voip.SipAccount;
import app.voip.VoiceCall;

import com.dravenex.sl2.CTAppExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles video calls and video configuration.
 */
public class VideoCallManager {

    /**
     * Tag passed to every Logger3 call in this class.
     */
    public static final String LOG_TAG = "e";

    /**
     * Only setVideoConfig changes this flag, and only isVideoAllowed reads it.
     */
    public Boolean videoEnabled = false;

    public static VideoCallManager instance = null;
    /**
     * Creates the instance on the first call and returns that same object afterwards; because the
     * field is public, other code can also replace or clear it.
     */
    public static VideoCallManager getInstance() {

        if (instance == null) {
            instance = new VideoCallManager();
        }

        return instance;
    }

    /**
     * Permissive by default: when video config is off or no app context is available, the answer
     * is true without consulting ContextChecks, so the check only applies once video is enabled
     * and a context exists.
     */
    public boolean isVideoAllowed() {

        //Allow VoIP calls, in case we don't have a reference to the app context
        if (!videoEnabled || CTAppExtension.getAppContext() == null) {
            return true;
        }

        return ContextChecks.isAllowed(CTAppExtension.appContext);
    }

    @Keep
    public void setVideoConfig(@NonNull VoiceSettings config) {

        // Settings are applied before the flag is copied, so if applyVoiceSettings throws,
        // videoEnabled keeps its previous value; the exception is logged and swallowed, and the
        // caller gets no failure signal.
        try {
            VoiceManager.applyVoiceSettings(config);
            videoEnabled = config.videoEnabled;

        } catch (Exception ex) {
            Logger3.e(LOG_TAG, ex, null, "Exception on setting up video config. Message=" + ex.getMessage());
        }
    }

    @Keep
    @NonNull
    public CallFacade.CallResult addVideo(@Nullable VoiceCall sipCall) {

        if (!VoiceController.isServiceReady()) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "addVideo: Voice not ready");
            return CallFacade.CallResult.VOICE_NOT_STARTED;
        }

        if (sipCall == null) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "addVideo: Null sipCall");
            return CallFacade.CallResult.VOICE_ACCOUNT_INVALID;
        }

        if (!sipCall.isEstablished()) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "addVideo: sipCall is not fully established");
            return CallFacade.CallResult.VOICE_VIDEO_NOT_SUPPORTED;
        }

        // The video change goes to the call manager obtained from VoiceManager; sipCall is used
        // only for the checks above.
        VoiceManager.requireCallManager().recvOnlyVideo();
        return CallFacade.CallResult.VOICE_SUCCESS;
    }

    @Keep
    public boolean isVideoEnabled() {
        
        // With no live VoiceManager instance this reports true; otherwise the answer depends on
        // whether a VP8 payload is present.
        if(!VoiceManager.isInstanceAlive()) {
            return true;
        } else {
            return VoiceManager.requireInstance().hasVideoPayload("VP8");
        }
    }

    @Keep
    @NonNull
    public CallFacade.CallResult answerCall(@Nullable VoiceCall sipCall) {

        if (!VoiceController.isServiceReady()) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "answerCall: Voice not ready");
            return CallFacade.CallResult.VOICE_NOT_STARTED;
        }

        if (sipCall == null) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "answerCall: Null sipCall");
            return CallFacade.CallResult.VOICE_ACCOUNT_INVALID;
        }

        if (sipCall.isHoldAllowed()) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "answerCall: Low Bandwidth Mode");
            return CallFacade.CallResult.VOICE_VIDEO_LOW_BANDWIDTH;
        }

        // Allows exactly one tracked call: a list size of 1 passes, while 2 returns
        // VOICE_VIDEO_MULTI_CALLS_IN_PROGRESS.
        if (VoiceCall.callList.size() > 1) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "answerCall: Number of calls > 1");
            return CallFacade.CallResult.VOICE_VIDEO_MULTI_CALLS_IN_PROGRESS;
        }

        // This guard, unlike the others, returns without writing a log line.
        if (!isVideoCapable()) {
            return CallFacade.CallResult.VOICE_VIDEO_NOT_SUPPORTED;
        }

        // The end mark is applied only once; a call that is already ended skips it, and the method
        // still returns VOICE_SUCCESS.
        if (!sipCall.isEnded()) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "answerCall(" + sipCall.callId + ")");
            sipCall.markEndedNow();
        }

        return CallFacade.CallResult.VOICE_SUCCESS;
    }

    @Keep
    @NonNull
    public List<String> getCallList() {

        if (!VoiceManager.isInstanceAlive()) {
            return new ArrayList<>();
        }

        return VoiceManager.requireInstance().getVideoDevices();
    }

    @Keep
    @Nullable
    public String getCallId() {

        if (!VoiceManager.isInstanceAlive()) {
            return null;
        }

        return VoiceManager.requireInstance().getCurrentVideoDevice();
    }

    @Keep
    @NonNull
    public CallFacade.ConfigResult setVideoConfigString(@Nullable String configvalue) {

        if (!VoiceManager.isInstanceAlive()) {
            return CallFacade.ConfigResult.CONFIG_FAILURE_LINPHONE_MANAGER_IS_NULL;
        }

        VoiceManager.requireInstance().setVideoDevice(configvalue);
        return CallFacade.ConfigResult.CONFIG_SUCCESS;
    }

    @Keep
    @NonNull
    public CallFacade.ConfigResult setVideoConfigObject(@Nullable Object configvalue) {

        if (!VoiceManager.isInstanceAlive()) {
            return CallFacade.ConfigResult.CONFIG_FAILURE_LINPHONE_MANAGER_IS_NULL;
        }

        VoiceManager.requireInstance().setPreviewWindow(configvalue);
        return CallFacade.ConfigResult.CONFIG_SUCCESS;
    }

    @Keep
    @NonNull
    public CallFacade.ConfigResult setVideoConfigValue(@Nullable Object configvalue) {

        if (!VoiceManager.isInstanceAlive()) {
            return CallFacade.ConfigResult.CONFIG_FAILURE_LINPHONE_MANAGER_IS_NULL;
        }

        VoiceManager.requireInstance().setVideoWindow(configvalue);
        return CallFacade.ConfigResult.CONFIG_SUCCESS;
    }

    /**
     * True only when both adaptive flags on VoiceManager are set; answerCall, placeCall and
     * addVideoChecked all depend on it.
     */
    public boolean isVideoCapable() {

        return VoiceManager.adaptiveRateEnabled && VoiceManager.adaptiveJitterEnabled;
    }

    /**
     * Adds echoCancelEnabled to the isVideoCapable condition, so whenever this returns true,
     * isVideoCapable is also true.
     */
    public boolean isVideoReady() {

        return VoiceManager.adaptiveRateEnabled && VoiceManager.adaptiveJitterEnabled && VoiceManager.echoCancelEnabled;

    }

    public boolean isVideoActive() {

        return VoiceManager.echoCancelEnabled;
    }

    /**
     * This writes the static VoiceManager flag directly, so it changes isVideoActive and
     * isVideoReady for every caller.
     */
    public void setVideoActive(boolean videoFlag) {
        VoiceManager.echoCancelEnabled = videoFlag;
    }

    /**
     * Thin entry point that delegates to notifyVideoListeners.
     */
    public void notifyVideoState(@Nullable VoiceCall sipCall) {

        notifyVideoListeners(sipCall);
    }

    /**
     * Thin entry point that delegates to notifyVideoMediaListeners.
     */
    public void notifyVideoMedia(@Nullable VoiceCall sipCall) {

        notifyVideoMediaListeners(sipCall);
    }

    /**
     * The service is looked up at call time, and a missing service drops the notification with
     * only a warning. Otherwise the null check and the state read run later inside the posted
     * task, so they see the call as it is when the task executes.
     */
    public final void notifyVideoListeners(@Nullable VoiceCall sipCall) {

        TaskService service = VoiceController.getService();
        if (service == null) {
            Logger3.warn(LOG_TAG, LogCategory.Voice, "notifyVideoListeners: Voice service is NULL");
            return;
        }

        service.post(() -> {

            //Ensure the SipCall is not null
            if (sipCall == null) {
                Logger3.warn(LOG_TAG, LogCategory.Voice, "notifyVideoListeners: SipCall is null");
                return;
            }

            // Read once into a local so every comparison below tests the same value.
            int videoInviteState = sipCall.videoInviteState;

            //Check video inviation state and notify listeners accordingly
            if (videoInviteState == VoiceCall.VideoInviteState.INVITE_OUTGOING) {
                VideoEventNotifier.getInstance().onEvent("EVENT_VIDEOSTATE_OUTGOING", null, null, sipCall);
                return;
            }


            if (videoInviteState == VoiceCall.VideoInviteState.INVITE_INCOMING) {
                VideoEventNotifier.getInstance().onEvent("EVENT_VIDEOSTATE_INCOMING", null, null, sipCall);

                return;
            }


            if (videoInviteState == VoiceCall.VideoInviteState.INVITE_CONNECTED) {
                VideoEventNotifier.getInstance().onEvent("EVENT_VIDEOSTATE_CONNECTED", null, null, sipCall);

                return;
            }


            if (videoInviteState == VoiceCall.VideoInviteState.INVITE_DISCONNECTING) {
                VideoEventNotifier.getInstance().onEvent("EVENT_VIDEOSTATE_DISCONNECTING", null, null, sipCall);

                return;
            }

            if (videoInviteState == VoiceCall.VideoInviteState.INVITE_DISCONNECT) {

                VideoEventNotifier.getInstance().onEvent("EVENT_VIDEOSTATE_DISCONNECT", null, null, sipCall);

                return;
            }


            if (videoInviteState == VoiceCall.VideoInviteState.INVITE_DISCONNECTED) {
                VideoEventNotifier.getInstance().onEvent("EVENT_VIDEOSTATE_DISCONNECTED", null, null, sipCall);

                return;
            }

            if (videoInviteState == VoiceCall.VideoInviteState.INVITE_DEFERRED) {

                VideoEventNotifier.getInstance().onEvent("EVENT_VIDEOSTATE_DEFERRED", null, null, sipCall);

                return;
            }

            if (videoInviteState == VoiceCall.VideoInviteState.INVITE_DECLINED) {

                VideoEventNotifier.getInstance().onEvent("EVENT_VIDEOSTATE_DECLINED", null, null, sipCall);

                return;
            }

            Logger3.warn(LOG_TAG, LogCategory.Voice, "notifyVideoListeners: Invalid Video Invite State");

        });
    }

    /**
     * Mirrors notifyVideoListeners but maps the call's videoDirection to one of four
     * media-direction events.
     */
    public final void notifyVideoMediaListeners(@Nullable VoiceCall sipCall) {

        TaskService service = VoiceController.getService();
        if (service == null) {
            Logger3.warn(LOG_TAG, LogCategory.Voice, "notifyVideoMediaListeners: Voice service is NULL");
            return;
        }

        service.post(() -> {

            //Ensure the SipCall is not null
            if (sipCall == null) {
                Logger3.warn(LOG_TAG, LogCategory.Voice, "notifyVideoMediaListeners: SipCall is null");
                return;
            }

            // Captured once so all four comparisons test the same direction value.
            int videoDirection = sipCall.videoDirection;

            //Check video media direction and notify listeners accordingly
            if (videoDirection == VoiceCall.VideoMediaDirection.DIRECTION_NONE) {

                VideoEventNotifier.getInstance().onEvent("EVENT_VIDEO_MEDIA_DIRECTION_NONE", null, null, sipCall);

                return;
            }

            if (videoDirection == VoiceCall.VideoMediaDirection.DIRECTION_SEND_ONLY) {

                VideoEventNotifier.getInstance().onEvent("EVENT_VIDEO_MEDIA_DIRECTION_SENDONLY", null, null, sipCall);

                return;
            }

            if (videoDirection == VoiceCall.VideoMediaDirection.DIRECTION_RECV_ONLY) {

                VideoEventNotifier.getInstance().onEvent("EVENT_VIDEO_MEDIA_DIRECTION_RECVONLY", null, null, sipCall);


                return;
            }

            if (videoDirection == VoiceCall.VideoMediaDirection.DIRECTION_SEND_RECV) {
                VideoEventNotifier.getInstance().onEvent("EVENT_VIDEO_MEDIA_DIRECTION_SENDRECV", null, null, sipCall);
                return;
            }

            // Reached only when the direction matches none of the four constants, so no event is
            // fired.
            Logger3.warn(LOG_TAG, LogCategory.Voice, "notifyVideoMediaListeners: Invalid Video Media Direction");

        });
    }

    @Keep
    @NonNull
    public CallFacade.CallResult placeCall(SipAccount sipAccount, String dialedVM, Object numberType) {

        if (!VoiceController.isServiceReady()) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "placeCall: Voice not ready");
            return CallFacade.CallResult.VOICE_NOT_STARTED;
        }

        // Bandwidth is judged from the voice service's application context.
        if (!ThreadRunner.isBandwidthOk(VoiceController.getService().getApplicationContext())) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "placeCall: Low Bandwidth Mode");
            return CallFacade.CallResult.VOICE_VIDEO_LOW_BANDWIDTH;
        }

        // Uses countCalls() rather than the callList size that answerCall reads; more than one
        // call rejects the request.
        if (VoiceCall.countCalls() > 1) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "placeCall: Number of calls > 1");
            return CallFacade.CallResult.VOICE_VIDEO_MULTI_CALLS_IN_PROGRESS;
        }

        if (!isVideoCapable()) {
            return CallFacade.CallResult.VOICE_VIDEO_NOT_SUPPORTED;
        }

        return VoiceController.getInstance().placeCall(sipAccount, dialedVM, numberType, true);

    }

    @Keep
    @NonNull
    public CallFacade.CallResult addVideoDirect(@Nullable VoiceCall sipCall) {

        if (!VoiceController.isServiceReady()) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "addVideo: Voice not ready");
            return CallFacade.CallResult.VOICE_NOT_STARTED;
        }

        if (sipCall == null) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "addVideo: Null sipCall");
            return CallFacade.CallResult.VOICE_ACCOUNT_INVALID;
        }

        if (!sipCall.isEstablished()) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "addVideo: sipCall is not fully established");
            return CallFacade.CallResult.VOICE_VIDEO_NOT_SUPPORTED;
        }

        VoiceManager.requireCallManager().sendOnlyVideo();
        return CallFacade.CallResult.VOICE_SUCCESS;
    }

    @Keep
    @NonNull
    public CallFacade.CallResult addVideoChecked(@Nullable VoiceCall sipCall) {
        
        if (!VoiceController.isServiceReady()) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "addVideo: Voice not ready");
            return CallFacade.CallResult.VOICE_NOT_STARTED;
        }

        if (!isVideoCapable()) {
            return CallFacade.CallResult.VOICE_VIDEO_NOT_SUPPORTED;
        }

        if (sipCall == null) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "addVideo: Null sipCall");
            return CallFacade.CallResult.VOICE_ACCOUNT_INVALID;
        }

        // The device bandwidth check and the per-call isHoldAllowed check below both return
        // VOICE_VIDEO_LOW_BANDWIDTH, so a caller cannot tell them apart by the result code.
        if (!ThreadRunner.isBandwidthOk(VoiceController.getService().getApplicationContext())) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "addVideo: Low Bandwidth Mode");
            return CallFacade.CallResult.VOICE_VIDEO_LOW_BANDWIDTH;
        }

        if (sipCall.isHoldAllowed()) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "addVideo: Low Bandwidth Mode");
            return CallFacade.CallResult.VOICE_VIDEO_LOW_BANDWIDTH;
        }

        if (VoiceCall.callList.size() > 1) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "addVideo: Number of calls > 1");
            return CallFacade.CallResult.VOICE_VIDEO_MULTI_CALLS_IN_PROGRESS;
        }

        // The established check runs last here, whereas addVideo and addVideoDirect test it right
        // after the null check.
        if (!sipCall.isEstablished()) {
            Logger3.d(LOG_TAG, LogCategory.Voice, "addVideo: sipCall is not fully established");
            return CallFacade.CallResult.VOICE_VIDEO_NOT_SUPPORTED;
        }

        VoiceManager.requireCallManager().duplexVideo();
        return CallFacade.CallResult.VOICE_SUCCESS;
    }
}
