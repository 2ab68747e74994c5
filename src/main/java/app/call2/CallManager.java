/*
 * Drives calls on the linphone Core obtained from VoiceManager: accepting incoming calls, placing
 * outgoing calls and ending calls. Outgoing calls flow from newOutgoingCall through inviteAddress
 * into inviteAddressWithParams, which builds the params. Video changes act on the core's current
 * call and send a re-invite through call.update. reinviteWithVideo is the shared step behind
 * duplexVideo, sendOnlyVideo and recvOnlyVideo. Two inputs shape the media: the owned
 * BandwidthManager can force video off, and ThreadRunner's network check sets the low-bandwidth
 * flag.
 */
package app.call2;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.backend.WarningLogger;
import app.voice.VoiceController;
import app.chat.model.LogCategory;
import app.log.Logger3;

import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.MediaDirection;
import org.linphone.core.MediaEncryption;

/**
 *  @notice Class managing the calls.
 */
public class CallManager {
   
   public static final String TAG = "u0";
   
   public Context context;
   
   // MARK: - Bandwidth 
   public BandwidthManager bandwidthManager;
   
   @Keep
   public boolean acceptCall(Call call) {
      // Accepts with params derived from the incoming call. The low-bandwidth flag is set whenever
      // ThreadRunner reports the network is not high-bandwidth. Returns true only after
      // acceptWithParams has run, and false for a null call or when the core yields no params.
      if (call == null)
         return false;
      
      CallParams params = VoiceManager.getCoreIfAlive().createCallParams(call);
      
      boolean lowBandwidth = !ThreadRunner.isHighBandwidthNetwork(VoiceController.getService().getApplicationContext());
      if (params != null) {
         params.setLowBandwidthEnabled(lowBandwidth);
         call.acceptWithParams(params);
         return true;
      } else {
         Logger3.error(TAG, LogCategory.Voice, "[Call Manager] Could not create call params for call");
      }
      return false;
   }
   
   /**
    * Accepts a call update.
    *
    * @param call the call
    * @param withVideo whether or not video is accepted
    */
   @Keep
   public void acceptCallUpdate(@Nullable Call call, boolean withVideo) {
      // Uses getCoreOrNull, so a missing core returns quietly. Accepting with video makes it
      // receive-only, so the local camera is not offered in the reply; otherwise video is switched
      // off in the accepted update.
      Core core = VoiceManager.getCoreOrNull();
      if (core == null || call == null)
         return;
      
      CallParams params = core.createCallParams(call);
      if (withVideo) {
         Logger3.info(TAG, LogCategory.Voice, "acceptCallUpdate: Enable Video MediaDirection.RecvOnly");
         params.setVideoEnabled(true);
         params.setVideoDirection(MediaDirection.RecvOnly);
      } else {
         Logger3.info(TAG, LogCategory.Voice, "acceptCallUpdate: Disable Video");
         params.setVideoEnabled(false);
      }
      call.acceptUpdate(params);
   } // End of the acceptCallUpdate() method.
   
   /**
    * Accepts a call, with video.
    *
    * @param call the call to accept
    */
   @Keep
   public boolean acceptCallWithVideo(Call call) {
      // Unlike acceptCall, this sets no low-bandwidth flag and skips BandwidthManager. It only
      // enables video in params derived from the call.
      if (call == null)
         return false;
      
      CallParams params = VoiceManager.getCoreIfAlive().createCallParams(call);
      if (params != null) {
         params.setVideoEnabled(true);
         call.acceptWithParams(params);
         return true;
      } else {
         Logger3.error(TAG, LogCategory.Voice, "[Call Manager] Could not create call params for call");
      }
      return false;
   }
   
   public CallManager(Context context) {
      // The new BandwidthManager starts at LEVEL_ZERO, so video is allowed until its level
      // changes.
      this.context = context;
      this.bandwidthManager = new BandwidthManager();
   }
   
   public void requireBandwidthManager() {
      bandwidthManager.refresh();
   }
   
   @Keep
   public void disconnectVideo() {
      // Turns the camera off first. A re-invite without video is sent only when the current call
      // actually carries video, so an audio-only call gets no needless update. Ended or released
      // calls are left alone.
      Core core = VoiceManager.getCoreIfAlive();
      Call call = core.getCurrentCall();
      if (call != null && call.getState() != Call.State.End && call.getState() != Call.State.Released) {
         Logger3.info(TAG, LogCategory.Voice, "disconnectVideo: Disable Camera Disable Video");
         
         setCameraEnabled(call, false);
         if (call.getCurrentParams().isVideoEnabled()) {
            CallParams params = core.createCallParams(call);
            params.setVideoEnabled(false);
            call.update(params);
         }
      }
   } // End of disconnectVideo() method.
   
   /**
    * Performs duplex video for the active call.
    *
    * @return Whether it succeeded.
    */
   @Keep
   public boolean duplexVideo() {
      // Requests two-way video through reinviteWithVideo and turns the camera on only if that
      // re-invite was sent. It returns false when there is no live call, when the remote side uses
      // low bandwidth, or when the bandwidth level disables video.
      Core core = VoiceManager.getCoreIfAlive();
      Call call = core.getCurrentCall();
      if (call == null || call.getState() == Call.State.End || call.getState() == Call.State.Released) {
         return false;
      }
      Logger3.info(TAG, LogCategory.Voice, "duplexVideo: Enable Video MediaDirection.SendRecv");
      boolean succeed = reinviteWithVideo(MediaDirection.SendRecv);
      if (succeed) {
         setCameraEnabled(call, true);
      } else {
         Logger3.warn(TAG, LogCategory.Voice, "duplexVideo: Unable to enable Video MediaDirection.SendRecv");
      }
      return succeed;
   }
   
   @Keep
   public final void setCameraEnabled(@Nullable Call call, boolean enabled) {
      // Reaches the library only when the state would change, so repeating the same value, or
      // passing a null call, does nothing.
      if (call != null && call.isCameraEnabled() != enabled) {
         call.setCameraEnabled(enabled);
      }
   }
   
   /**
    * Invites an address with low bandwidth.
    *
    * @param address the address to invite
    * @param isSas whether or not the call is SAS
    */
   @Keep
   public void inviteWithLowBandwidth(Address address, boolean isSas) {
      // Always invites without video. Low bandwidth is set only when the network is not
      // high-bandwidth, and isSas selects ZRTP.
      boolean lowBandwidth = !ThreadRunner.isHighBandwidthNetwork(VoiceController.getService().getApplicationContext());
      inviteAddressWithParams(address, false, lowBandwidth, isSas);
   }
   
   /**
    * Invites an address.
    *
    * @param address the address to invite
    * @param withVideo whether or not video is activated
    * @param lowBandwidth whether or not low bandwidth is enabled
    */
   @Keep
   public void inviteAddress(Address address, boolean withVideo, boolean lowBandwidth) {
      // Same as the full invite but never requests ZRTP encryption.
      inviteAddressWithParams(address, withVideo, lowBandwidth, false);
   }
   
   /**
    * Invites the given address with given params.
    * @param address the address to invite
    * @param withVideo whether or not the call will have video
    * @param lowBandwidth whether or not the call will be low bandwidth
    */
   @Keep
   public final void inviteAddressWithParams(Address address, boolean withVideo, boolean lowBandwidth, boolean isSas) {
      Core core = VoiceManager.getCoreIfAlive();
      // Null asks the core for params not tied to an existing call, as needed for a new outgoing
      // invite.
      CallParams params = core.createCallParams(null);
      // call params header
      params.addCustomHeader("X-DRAVENEX-WEBRTC", "NO");
      
      bandwidthManager.applyBandwidthLimitsWithLog(params);
      
      // Must run after the bandwidth step because it reads the video flag that step just set.
      // Video stays on only when the caller asked for it and the bandwidth check allowed it. For
      // example, withVideo true at LEVEL_TWO gives an audio-only call with audio capped at 40.
      if (withVideo && params.isVideoEnabled()) {
         params.setVideoEnabled(true);
      } else {
         params.setVideoEnabled(false);
      }
      
      // Only ever turns the flag on; a false value leaves whatever the core's default params hold.
      if (lowBandwidth) {
         params.setLowBandwidthEnabled(true);
         Logger3.debug(TAG, LogCategory.Voice, "Low bandwidth enabled in call params");
      }
      
      if (isSas) {
         params.setMediaEncryption(MediaEncryption.ZRTP);
      }
      
      core.inviteAddressWithParams(address, params);
   } // End of inviteAddressWithParams() method.
   
   @Keep
   public void newOutgoingCall(String to, String displayName, String fromDomain, Account account, boolean withVideo) {
      // Builds the URI as sip:<to>@<fromDomain> and lets the core interpret it. A null result is
      // logged and the call is abandoned.
      if (to == null)
         return;
      
      Core core = VoiceManager.getCoreIfAlive();
      String url = "sip:" + to + "@" + fromDomain;
      Address address = core.interpretUrl(url);
      
      if (address == null) {
         Logger3.error(TAG, LogCategory.Voice, "newOutgoingCall: Couldn't convert to String to Address : " + to);
         return;
      }
      
      AccountParams accountParams = account.getParams();
      
      // prevent the user from calling himself
      if (address.asStringUriOnly().equals(accountParams.getIdentityAddress().asStringUriOnly())) {
         Logger3.info(TAG, LogCategory.Voice, "newOutgoingCall: Ignoring request, calling oneself " + url);
         return;
      }
      
      // Display name and domain are applied after the self-call check, so they never affect it.
      address.setDisplayName(displayName);
      address.setDomain(fromDomain);
      
      // Defaults to normal bandwidth when the voice service is not ready yet, rather than failing.
      boolean lowBandwidth = false;
      if (VoiceController.isServiceReady()) {
         lowBandwidth = !ThreadRunner.isHighBandwidthNetwork(VoiceController.service.getApplicationContext());
      }
      
      // With no reachable network the request is dropped after an error log; nothing retries it.
      if (core.isNetworkReachable()) {
         inviteAddress(address, withVideo, lowBandwidth);
      } else {
         Logger3.error(TAG, LogCategory.Voice, "newOutgoingCall: Error: Network is unreachable");
      }
   }
   
   @Deprecated
   public void pauseConference() {
      // Leaves the conference only while the core is in one; otherwise it just warns.
      Core core = VoiceManager.getCoreIfAlive();
      if (core == null)
         return;
      
      if (core.isInConference()) {
         Logger3.info(TAG, LogCategory.Voice, "[Call Manager] Pausing conference");
         core.leaveConference();
      } else {
         Logger3.warn(TAG, LogCategory.Voice, "[Call Manager] Core isn't in a conference, can't pause it");
      }
   }
   
   @Keep
   public void sendDtmf(char number) {
      // Hands the digit to Core.playDtmf with a duration of 1. It does nothing when no core is
      // alive.
      Core core = VoiceManager.getCoreIfAlive();
      if (core != null) {
         core.playDtmf(number, 1);
      }
   }
   
   @Keep
   public void recvOnlyVideo() {
      // Moves a call that already has video to receive-only. The camera goes off before the
      // re-invite so nothing is captured meanwhile. A call without video only gets a warning, so
      // this method never starts video, and the re-invite result is not checked.
      Core core = VoiceManager.getCoreIfAlive();
      Call call = core.getCurrentCall();
      if (call.getState() == Call.State.End || call.getState() == Call.State.Released) {
         return;
      }
      Logger3.info(TAG, LogCategory.Voice, "recvOnlyVideo: Enable Video MediaDirection.RecvOnly Camera = Off");
      if (call.getCurrentParams().isVideoEnabled()) {
         setCameraEnabled(call, false);
         reinviteWithVideo(MediaDirection.RecvOnly);
      } else {
         Logger3.warn(TAG, LogCategory.Voice, "recvOnlyVideo: Unable to enable Video MediaDirection.RecvOnly");
      }
   }
   
   // Invokes a reInvite call update with the given video direction
   @Keep
   public boolean reinviteWithoutVideo(MediaDirection mediaDirection) {
      // Unlike reinviteWithVideo, this skips both the bandwidth check and the remote low-bandwidth
      // check. It only changes the video direction, so it returns true whenever there is a current
      // call. It obtains the core through getCore rather than getCoreIfAlive.
      Logger3.warn(TAG, LogCategory.Voice, "========================== BEGIN: reinviteWithOutVideo:" + mediaDirection + " ==========================================");
      Core core = VoiceManager.getCore();
      Call call = core.getCurrentCall();
      if (call == null) {
         Logger3.debug(TAG, LogCategory.Voice, "Trying to reinviteWithOutVideo while not in call: doing nothing");
         return false;
      }
      CallParams params = core.createCallParams(call);
      params.setVideoDirection(mediaDirection);
      call.update(params);
      WarningLogger.logWarning(new StringBuilder("========================== END: reinviteWithOutVideo:").append(mediaDirection),
            " ==========================================", TAG, LogCategory.Voice);
      return true;
   }
   
   /**
    * Invokes reInvite call update to notify far side that we want to upgrade to AV
    */
   @Keep
   public final boolean reinviteWithVideo(MediaDirection mediaDirection) {
      Logger3.warn(TAG, LogCategory.Voice, "========================== BEGIN: reinviteWithVideo:" + mediaDirection + " ==========================================");
      // Returns false without sending anything when there is no call, when the remote side
      // advertised low bandwidth, or when BandwidthManager turned video off. Only otherwise does
      // it set the direction and send call.update. Callers rely on this result to decide whether
      // to switch the camera on.
      Core core = VoiceManager.getCoreIfAlive();
      Call call = core.getCurrentCall();
      if (call == null) {
         Logger3.debug(TAG, LogCategory.Voice, "Trying to reinviteWithVideo while not in call: doing nothing");
         return false;
      }
      if (call.getRemoteParams().isLowBandwidthEnabled()) {
         return false;
      }
      
      CallParams params = core.createCallParams(call);
      bandwidthManager.applyBandwidthLimitsWithLog(params);
      if (params.isVideoEnabled()) {
         params.setVideoDirection(mediaDirection);
      } else {
         return false;
      }
      
      call.update(params);
      Logger3.warn(TAG, LogCategory.Voice, "========================== END: reinviteWithVideo:" + mediaDirection + " ==========================================");
      return true;
   }
   
   @Deprecated
   @Keep
   public void removeFromConference(Call call) {
      // Removes the call's remote party from its conference; does nothing when the call has no
      // conference.
      if (call != null && call.getConference() != null) {
         call.getConference().removeParticipant(call.getRemoteAddress());
      }
   }
   
   @Deprecated
   public void resumeConference() {
      // Re-enters the conference only when the core is outside it; otherwise it only warns.
      Core core = VoiceManager.getCoreIfAlive();
      if (core == null)
         return;
      
      if (!core.isInConference()) {
         Logger3.info(TAG, LogCategory.Voice, "[Call Manager] Resuming conference");
         core.enterConference();
      } else {
         Logger3.warn(TAG, LogCategory.Voice, "[Call Manager] Core is already in a conference, can't resume it");
      }
   }
   
   /**
    * Sends only video.
    *
    * @return Whether it succeeded.
    */
   @Keep
   public boolean sendOnlyVideo() {
      // Same flow as duplexVideo, but asks for send-only video and enables the camera only after a
      // successful re-invite.
      Core core = VoiceManager.getCoreIfAlive();
      Call call = core.getCurrentCall();
      if (call == null || call.getState() == Call.State.End || call.getState() == Call.State.Released) {
         return false;
      }
      Logger3.info(TAG, LogCategory.Voice, "sendOnlyVideo: Enable Video MediaDirection.SendOnly");
      boolean succeed = reinviteWithVideo(MediaDirection.SendOnly);
      if (succeed) {
         setCameraEnabled(call, true);
      } else {
         Logger3.warn(TAG, LogCategory.Voice, "sendOnlyVideo: Unable to enable Video MediaDirection.SendOnly");
      }
      return succeed;
   } // End of sendOnlyVideo() method.
   
   @Keep
   public void switchCamera() {
      Core core = VoiceManager.getCoreIfAlive();
      try {
         String currentDevice = core.getVideoDevice();
         
         String[] devices = core.getVideoDevicesList();
         // index of the current device, or the list length when it is not found
         int index = 0;
         for (int i = 0; i < devices.length && !devices[i].equals(currentDevice); ++i) {
            index++;
         }
         // With two devices [A, B], current B gives index 1 and picks A, while current A gives
         // index 0 and picks B. A single device maps to itself. An empty list reaches devices[0]
         // and throws ArrayIndexOutOfBoundsException, which the catch below logs as no camera.
         core.setVideoDevice(index == 1 ? devices[0] : devices.length > 1 ? devices[1] : devices[index]);
         // The device is set on the core before this check, so the switch takes effect even when
         // no call is running.
         Call call = core.getCurrentCall();
         if (call == null) {
            Logger3.warn(TAG, LogCategory.Voice, "[Call Manager] Trying to switch camera while not in call");
            return;
         }
         call.update(null);
      } catch (ArithmeticException | ArrayIndexOutOfBoundsException ae) {
         Logger3.error(TAG, LogCategory.Voice, "[Call Manager] [Video] Cannot switch camera: no camera");
      }
   }
   
   /**
    * Terminates the call.
    */
   @Keep
   public void terminateCall() {
      // Ends the current call if there is one. Otherwise it ends the conference, and only with
      // neither does it terminate all calls.
      Core core = VoiceManager.getCoreIfAlive();
      Call call = core.getCurrentCall();
      if (call != null) {
         call.terminate();
      } else if (core.isInConference()) {
         core.terminateConference();
      } else {
         core.terminateAllCalls();
      }
   }
   
}
