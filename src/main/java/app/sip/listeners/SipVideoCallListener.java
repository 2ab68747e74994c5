/*
 * Follows Linphone call state changes and keeps the app's VoiceCall video fields in step with the
 * SDP video settings of each call. For each event it finds the VoiceCall whose id is stored as the
 * call's user data, then logs both sides' video flags and directions. Only StreamsRunning and
 * UpdatedByRemote change the shared fields videoInviteState and videoDirection. They tell
 * VideoCallManager through Runnables posted on a Handler, 500 ms later for invite-state changes
 * and 100 ms later for direction changes, so the fields are always written before the notifier
 * runs.
 */
package app.sip.listeners;

import android.os.Handler;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.MediaDirection;

import app.call2.VoiceManager;
import app.log.Logger3;
import app.voip.VoiceCall;
import app.voice.VideoCallManager;

import static app.chat.model.LogCategory.Voice;

/**
 * Listens to video call states.
 */
@SuppressWarnings("SpellCheckingInspection")
public class SipVideoCallListener extends CoreListenerStub {

    public static final String TAG = "SIPVideoCallListener";

    public SipVideoCallListener() {
    }

    /**
     * The int argument is never read, so this builds the same listener as the no-argument
     * constructor.
     */
    public SipVideoCallListener(int ignored) {
    }

    @Keep
    @Override
    public void onCallStateChanged(@NonNull Core core, @NonNull Call call, Call.State cstate, @NonNull String message) {
        int reconcileId;
        try {
            // Unboxing throws when the user data is null, and the cast throws when it is not an
            // Integer; both cases fall to the catch.
            reconcileId = (Integer) call.getUserData();
        } catch (Exception e) {
            Logger3.error(TAG, null, "Error: Invalid SIP Call ID", e);
            // The fallback id -1 is looked up like any other id, so a miss ends the handler at the
            // null check below.
            reconcileId = -1;
        }

        final VoiceCall sipCall = VoiceCall.findById(reconcileId);
        // Every branch below reads or writes the VoiceCall, so a call with no VoiceCall is
        // ignored.
        if (sipCall == null) {
            return;
        }

        if (cstate == Call.State.OutgoingInit) {
            boolean localVid = call.getCurrentParams().isVideoEnabled();
            MediaDirection localMD = call.getCurrentParams().getVideoDirection();
            
            Logger3.v(TAG, Voice, "=========================== OutgoingInit =========================================");
            // Only local parameters are read for an outgoing call; the remote side is logged as
            // video off with direction Inactive.
            logVideoSettings(false, localVid, MediaDirection.Inactive, localMD, sipCall);
        }

        else if (cstate == Call.State.IncomingReceived) {
            // Incoming calls whose VoiceCall state field is 7 are not logged.
            if (sipCall.state != 7) {
                boolean remoteVideo = call.getRemoteParams().isVideoEnabled();
                boolean localVideo = call.getCurrentParams().isVideoEnabled();
                MediaDirection remoteMD = call.getRemoteParams().getVideoDirection();
                MediaDirection localMD = call.getCurrentParams().getVideoDirection();

                Logger3.v(TAG, Voice, "=========================== IncomingReceived =========================================");
                logVideoSettings(remoteVideo, localVideo, remoteMD, localMD, sipCall);
            }
        }

        else if (cstate == Call.State.EarlyUpdatedByRemote) {
            boolean remoteVideo = call.getRemoteParams().isVideoEnabled();
            boolean localVideo = call.getCurrentParams().isVideoEnabled();
            MediaDirection remoteMD = call.getRemoteParams().getVideoDirection();
            MediaDirection localMD = call.getCurrentParams().getVideoDirection();

            Logger3.v(TAG, Voice, "=========================== EarlyUpdatedByRemote =========================================");
            logVideoSettings(remoteVideo, localVideo, remoteMD, localMD, sipCall);
        }

        else if (cstate == Call.State.EarlyUpdating) {
            boolean remoteVideo = call.getRemoteParams().isVideoEnabled();
            boolean localVideo = call.getCurrentParams().isVideoEnabled();
            MediaDirection remoteMD = call.getRemoteParams().getVideoDirection();
            MediaDirection localMD = call.getCurrentParams().getVideoDirection();

            Logger3.v(TAG, Voice, "=========================== EarlyUpdating =========================================");
            logVideoSettings(remoteVideo, localVideo, remoteMD, localMD, sipCall);
        }

        else if (cstate == Call.State.Updating) {
            boolean remoteVideo = call.getRemoteParams().isVideoEnabled();
            boolean localVideo = call.getCurrentParams().isVideoEnabled();
            MediaDirection remoteMD = call.getRemoteParams().getVideoDirection();
            MediaDirection localMD = call.getCurrentParams().getVideoDirection();
            
            Logger3.v(TAG, Voice, "=========================== CallUpdating =========================================");
            logVideoSettings(remoteVideo, localVideo, remoteMD, localMD, sipCall);
        }

        else if (cstate == Call.State.Resuming) {
            boolean remoteVideo = call.getRemoteParams().isVideoEnabled();
            boolean localVideo = call.getCurrentParams().isVideoEnabled();
            MediaDirection remoteMD = call.getRemoteParams().getVideoDirection();
            MediaDirection localMD = call.getCurrentParams().getVideoDirection();

            Logger3.v(TAG, Voice, "=========================== Resuming =========================================");
            logVideoSettings(remoteVideo, localVideo, remoteMD, localMD, sipCall);
        }

        else if (cstate == Call.State.Connected) {
            boolean remoteVideo = call.getRemoteParams().isVideoEnabled();
            boolean localVideo = call.getCurrentParams().isVideoEnabled();
            MediaDirection remoteMD = call.getRemoteParams().getVideoDirection();
            MediaDirection localMD = call.getCurrentParams().getVideoDirection();

            Logger3.v(TAG, Voice, "=========================== Connected =========================================");
            logVideoSettings(remoteVideo, localVideo, remoteMD, localMD, sipCall);
        }

        else if (cstate == Call.State.StreamsRunning) {
            boolean remoteVideo = call.getRemoteParams().isVideoEnabled();
            boolean localVideo = call.getCurrentParams().isVideoEnabled();
            MediaDirection remoteMD = call.getRemoteParams().getVideoDirection();
            MediaDirection localMD = call.getCurrentParams().getVideoDirection();

            Logger3.v(TAG, Voice, "========================== StreamsRunning ==========================================");
            logVideoSettings(remoteVideo, localVideo, remoteMD, localMD, sipCall);

            // The path depends on both sides' video flags: both on goes by the invite state, both
            // off can tear video down, and a mix only warns.
            if (remoteVideo && localVideo) {
                Logger3.v(TAG, Voice, "StreamsRunning: remoteVideo = true AND localVideo = true");

                if (sipCall.videoInviteState == VoiceCall.VideoInviteState.INVITE_DISCONNECTING) {
                    Logger3.v(TAG, Voice, "StreamsRunning: videoInvState == SipCall.VideoInviteState.INVITE_DISCONNECTING");

                    // Invite state 6 is set before the notifier is posted, so VideoCallManager
                    // receives the updated value.
                    sipCall.setVideoInviteState("StreamsRunning", 6);

                    // A Handler built without arguments posts to the looper of the thread that
                    // delivers this callback.
                    Handler handler = new Handler();
                    Runnable r = new VideoStateNotifier(sipCall);
                    handler.postDelayed(r, 500);
                }

                else if (sipCall.videoInviteState != VoiceCall.VideoInviteState.INVITE_CONNECTED) {
                    Logger3.v(TAG, Voice, "StreamsRunning: videoInvState != SipCall.VideoInviteState.INVITE_CONNECTED");

                    // For example, local SendOnly with remote RecvOnly gives direction 1, local
                    // RecvOnly with remote SendOnly or SendRecv gives 2, and SendRecv on both
                    // sides gives DIRECTION_SEND_RECV.
                    sipCall.setVideoInviteState("StreamsRunning", VoiceCall.VideoInviteState.INVITE_CONNECTED);

                    if (localMD == MediaDirection.SendOnly && remoteMD == MediaDirection.RecvOnly) {
                        sipCall.setVideoDirection("StreamsRunning", 1);
                    } else if (localMD == MediaDirection.RecvOnly && remoteMD == MediaDirection.SendOnly) {
                        sipCall.setVideoDirection("StreamsRunning", 2);
                    } else if (localMD == MediaDirection.RecvOnly && remoteMD == MediaDirection.SendRecv) {
                        sipCall.setVideoDirection("StreamsRunning", 2);
                    } else if (localMD == MediaDirection.SendRecv && remoteMD == MediaDirection.SendRecv) {
                        sipCall.setVideoDirection("StreamsRunning", VoiceCall.VideoMediaDirection.DIRECTION_SEND_RECV);
                    } else {
                        // Any other pair leaves videoDirection as it was, but the invite state is
                        // still set to connected and a state notifier is still posted.
                        Logger3.warn(TAG, Voice, "StreamsRunning: SipCall.VideoInviteState.INVITE_CONNECTED: No Change in Media Direction");
                    }

                    Handler handler = new Handler();
                    Runnable r = new VideoStateNotifier(sipCall);
                    handler.postDelayed(r, 500);
                }

                else if (sipCall.videoInviteState == VoiceCall.VideoInviteState.INVITE_CONNECTED) {
                    Logger3.v(TAG, Voice, "StreamsRunning: videoInvState == SipCall.VideoInviteState.INVITE_CONNECTED");

                    // These checks run one after another, and each reads videoDirection as left by
                    // the checks before it; only the changes to or from 1 post a
                    // VideoDirectionNotifier, while the changes involving 2 just update the field.
                    if (sipCall.videoDirection == 1 && remoteMD == MediaDirection.SendRecv) {
                        sipCall.setVideoDirection("StreamsRunning", VoiceCall.VideoMediaDirection.DIRECTION_SEND_RECV);
                        Handler handler = new Handler();
                        Runnable r = new VideoDirectionNotifier(sipCall);
                        handler.postDelayed(r, 100);
                    }

                    if (sipCall.videoDirection == 2 && localMD == MediaDirection.SendRecv && remoteMD == MediaDirection.SendRecv) {
                        sipCall.setVideoDirection("StreamsRunning", VoiceCall.VideoMediaDirection.DIRECTION_SEND_RECV);
                    }

                    if (sipCall.videoDirection == VoiceCall.VideoMediaDirection.DIRECTION_SEND_RECV && remoteMD == MediaDirection.RecvOnly) {
                        sipCall.setVideoDirection("StreamsRunning", 1);
                        Handler handler = new Handler();
                        Runnable r = new VideoDirectionNotifier(sipCall);
                        handler.postDelayed(r, 100);
                    }

                    if (sipCall.videoDirection == VoiceCall.VideoMediaDirection.DIRECTION_SEND_RECV && localMD == MediaDirection.RecvOnly && remoteMD == MediaDirection.SendOnly) {
                        sipCall.setVideoDirection("StreamsRunning", 2);
                    }
                }

                else {
                    Logger3.warn(TAG, Voice, "StreamsRunning: LocalVideo: Enabled RemoteVideo: Enabled. No change in Video");
                }
            }
            else if (!remoteVideo && !localVideo) {
                Logger3.v(TAG, Voice, "StreamsRunning: remoteVideo = false AND localVideo = false");

                // Video going off on both sides is acted on only for a connected video call: the
                // invite state becomes 7 and the direction 0, then listeners are told 500 ms
                // later.
                if (sipCall.videoInviteState == VoiceCall.VideoInviteState.INVITE_CONNECTED) {
                    sipCall.setVideoInviteState("StreamsRunning", 7);

                    sipCall.setVideoDirection("StreamsRunning", 0);

                    Handler handler = new Handler();
                    Runnable r = new VideoStateNotifier(sipCall);
                    handler.postDelayed(r, 500);
                }
            }
            else {
                Logger3.warn(TAG, Voice, "StreamsRunning: No Change for Video");
            }
        }

        else if (cstate == Call.State.UpdatedByRemote) {
            boolean remoteVideo = call.getRemoteParams().isVideoEnabled();
            boolean localVideo = call.getCurrentParams().isVideoEnabled();
            MediaDirection remoteMD = call.getRemoteParams().getVideoDirection();
            MediaDirection localMD = call.getCurrentParams().getVideoDirection();

            Logger3.v(TAG, Voice, "=========================== UpdatedByRemote =========================================");
            logVideoSettings(remoteVideo, localVideo, remoteMD, localMD, sipCall);

            // Direction RecvOnly on both sides only marks the call DISCONNECTING; a later
            // StreamsRunning with video on both sides completes this in its DISCONNECTING branch.
            if (remoteMD == MediaDirection.RecvOnly && localMD == MediaDirection.RecvOnly) {
                Logger3.v(TAG, Voice, "UpdatedByRemote: Both parties Media Direction RecvOnly: Changing VideoInvState to DISCONNECTING");
                sipCall.setVideoInviteState("UpdatedByRemote", VoiceCall.VideoInviteState.INVITE_DISCONNECTING);
            }

            else if (remoteMD == MediaDirection.SendOnly && localMD == MediaDirection.SendOnly) {
                // The direction becomes DIRECTION_SEND_RECV only for a call whose video invite is
                // already connected; otherwise this case does nothing.
                if (sipCall.videoInviteState == VoiceCall.VideoInviteState.INVITE_CONNECTED) {
                    Logger3.v(TAG, Voice, "UpdatedByRemote: SipCall.VideoInviteState.INVITE_CONNECTED: Changing VideoMediaDirection to SENDRECV");
                    sipCall.setVideoDirection("UpdatedByRemote", VoiceCall.VideoMediaDirection.DIRECTION_SEND_RECV);
                    Handler handler = new Handler();
                    Runnable r = new VideoDirectionNotifier(sipCall);
                    handler.postDelayed(r, 100);
                }
            }

            else if (remoteVideo && !localVideo && (!VoiceManager.echoLimiterEnabled) && !VoiceManager.getCore().isInConference()) {
                try {
                    // When the video status is anything other than VIDEO_STATUS_NONE, the offer is
                    // neither deferred nor reported.
                    if (sipCall.videoStatus == VoiceCall.VideoStatus.VIDEO_STATUS_NONE) {
                        Logger3.v(TAG, Voice, "UpdatedByRemote: SipCall.VideoStatus.VIDEO_STATUS_NONE: Sending Video Notification to User");
                        // Deferring holds back the SDK's automatic answer to the remote update so
                        // it can be answered later; the invite state is set to 2 and listeners are
                        // told at once, without a Handler delay.
                        call.deferUpdate();
                        sipCall.setVideoInviteState("UpdatedByRemote", 2);
                        VideoCallManager.getInstance().notifyVideoState(sipCall);
                    }
                } catch (Exception e) {
                    // Any exception is logged and swallowed, so the call may be deferred while the
                    // invite state or the notification never happened.
                    Logger3.error(TAG, null, "Error: UpdatedByRemote", e);
                }
            }

            else {
                Logger3.warn(TAG, Voice, "UpdatedByRemote: Default case did not change VideoInvState or VideoMediaDirection");
            }
        }
    }

    /**
     * Writes the SDP-level video flags and directions first, then the VoiceCall's own invite
     * state, direction and status, turned into text by the VoiceCall describe helpers, so both
     * views of one event sit together in the log.
     */
    public final void logVideoSettings(boolean remoteVideo, boolean localVideo, MediaDirection remoteMD, MediaDirection localMD, VoiceCall sipCall) {
        Logger3.v(TAG, Voice, "showVideoSettings: BEGIN");
        Logger3.v(TAG, Voice, "VIDEO REMOTE SETTINGS: "+ remoteVideo);
        Logger3.v(TAG, Voice, "VIDEO LOCAL SETTINGS: "+ localVideo);
        Logger3.v(TAG, Voice, "VIDEO REMOTE MEDIA DIRECTION: "+ remoteMD);
        Logger3.v(TAG, Voice, "VIDEO LOCAL MEDIA DIRECTION: "+ localMD);
        Logger3.v(TAG, Voice, "VIDEO CAMERA ENABLED: "+ sipCall.isUpgradeable());
        Logger3.v(TAG, Voice, "VIDEO ENABLED: "+ sipCall.isRinging());
        Logger3.v(TAG, Voice, "showVideoSettings: END");

        Logger3.v(TAG, Voice, "showVideoSIPCallSettings: BEGIN");
        Logger3.v(TAG, Voice, "VIDEO NVITE STATE: "+ VoiceCall.VideoInviteState.describeInviteState(sipCall.videoInviteState));
        Logger3.v(TAG, Voice, "VIDEO MEDIA DIRECTION: "+ VoiceCall.VideoMediaDirection.describeMediaDirection(sipCall.videoDirection));
        Logger3.v(TAG, Voice, "VIDEO STATUS: "+ VoiceCall.VideoStatus.describeVideoStatus(sipCall.videoStatus));
        Logger3.v(TAG, Voice, "showVideoSIPCallSettings: END");
    }

    /**
     * Holds the VoiceCall object itself, not a copy of its fields, so whatever VideoCallManager
     * reads from it is read when the Runnable runs, after the delay.
     */
    public static class VideoStateNotifier implements Runnable {
        @NonNull public final VoiceCall sipCall;
        public VideoStateNotifier(@NonNull VoiceCall sipCall) {
            this.sipCall = sipCall;
        }
        @Override
        public void run() {
            VideoCallManager.getInstance().notifyVideoState(sipCall);
        }
    }

    /**
     * Same as VideoStateNotifier but reports the media direction through notifyVideoMedia; it is
     * posted only after videoDirection changes.
     */
    public static class VideoDirectionNotifier implements Runnable {
        @NonNull public final VoiceCall sipCall;
        public VideoDirectionNotifier(@NonNull VoiceCall sipCall) {
            this.sipCall = sipCall;
        }
        @Override
        public void run() {
            VideoCallManager.getInstance().notifyVideoMedia(sipCall);
        }
    }
}
