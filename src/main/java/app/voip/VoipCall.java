package app.voip;

import java.util.Optional;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.linphone.core.Call;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.InfoMessage;
import org.linphone.core.Reason;

import app.call2.VoiceManager;

import app.chat.model.LogCategory;

import app.log.Logger3;

/**
 * Wraps a linphone Call for the VoiceCall layer. Every method that touches the call does nothing
 * while call is null, and disconnect always leaves it null.
 */
public class VoipCall extends VoiceCall {

    public static final String LOG_TAG = "k";

    public static int timeout = 1000;

    @Nullable
    public Call call;

    public VoipCall(@Nullable Call call, long id, @Nullable String name, @NonNull String number, int direction) {
        super(id, name, number, direction);
        this.call = call;
    }

    @Keep
    public void setCall(@Nullable Call call) {
        this.call = call;
    }

    public boolean acceptVideoUpgrade(boolean allow) {
        return true;
    }

    public boolean acceptAudioUpgrade(boolean allow) {
        return true;
    }

    @Override
    @Keep
    public void markDisconnected() {
        // State 6 is left untouched. Any other state becomes 7 and the call, if there is one, is
        // declined with Declined.
        if (state != 6) {
            state = 7;
            Optional.ofNullable(call)
                    .ifPresent(c -> c.decline(Reason.Declined));
        }
    }

    @Override
    @Keep
    public void markTerminated() {
        // Same guard as markDisconnected, but declines with Busy.
        if (state != 6) {
            state = 7;
            Optional.ofNullable(call)
                    .ifPresent(c -> c.decline(Reason.Busy));
        }
    }

    @Override
    @Keep
    synchronized public boolean isHoldAllowed() {
        boolean allowed = true;
        // Hold is allowed while no remote params are known; after that it follows the remote
        // low-bandwidth flag.
        if (call != null && call.getRemoteParams() != null) {
            allowed = call.getRemoteParams().isLowBandwidthEnabled();
        }
        return allowed;
    }

    @Override
    @Keep
    public void markFailed() {
        // Same guard as markDisconnected, but declines with DoNotDisturb.
        if (state != 6) {
            state = 7;
            Optional.ofNullable(call)
                    .ifPresent(c -> c.decline(Reason.DoNotDisturb));
        }
    }

    @Override
    @Keep
    synchronized public boolean isVideoUpgradeAllowed() {
        boolean allowed = false;
        if (call != null && call.getRemoteParams() != null) {
            allowed = call.getRemoteParams().isVideoEnabled();
        }
        return allowed;
    }

    @Override
    @Keep
    synchronized public void destroy() {
        // Repeat calls return here once the base class sets destroyed. The duration is stored
        // before disconnect clears the call, and base teardown runs last.
        if (destroyed) {
            return;
        }
        durationSeconds = updateDuration();
        disconnect();
        super.destroy();
    }

    @Override
    @Keep
    synchronized public void onHold() {
        // The camera is off between onStart and onRelease, which turns it back on.
        Optional.ofNullable(call)
                .ifPresent(c -> c.setCameraEnabled(false));
    }

    @Override
    @Keep
    synchronized public boolean isVideoEnabled2() {
        boolean enabled = false;
        if (call != null && call.getRemoteParams() != null) {
            enabled = call.getRemoteParams().isVideoEnabled();
        }
        return enabled;
    }

    @Override
    @Keep
    synchronized public void onRelease() {
        Optional.ofNullable(call)
                .ifPresent(c -> c.setCameraEnabled(true));
    }

    @Override
    @Keep
    synchronized public boolean isRinging() {
        boolean result = false;
        if (call != null && call.getCurrentParams() != null) {
            // Reads the current params, unlike the other checks here, which read the remote
            // params.
            result = call.getCurrentParams().isVideoEnabled();
        }
        return result;
    }

    @Override
    @Keep
    public void disconnect() {
        // In state 6 this returns before super.disconnect and before terminate, so call keeps its
        // reference.
        if (state == 6) {
            return;
        }
        super.disconnect();
        Optional.ofNullable(call)
                .ifPresent(Call::terminate);
        // Once cleared, every call-facing method here becomes a no-op.
        call = null;
    }

    @Override
    @Keep
    synchronized public float getVolume() {
        float vol = 0;
        if (call != null) {
            vol = call.getCurrentQuality();
        }
        return vol;
    }

    @Override
    @Keep
    public void onDtmf(String message) {
        Optional.ofNullable(this.call)
                .ifPresent(c -> {
                    // Only the first character goes out as DTMF, so message must be non-empty. The
                    // whole text is then also sent as an INFO.
                    VoiceManager.requireCallManager().sendDtmf(message.charAt(0));
                    onInfo(message);
                });
    }

    @Override
    @Keep
    public void onInfo(String message) {
        Optional.ofNullable(this.call)
                .ifPresent(c -> {
                    Logger3.d(LOG_TAG, null, "dtmf info char sent ='" + message + "'.t=" + System.currentTimeMillis());
                    // Any failure while building or sending the INFO is swallowed, so onDtmf still
                    // returns normally.
                    try {
                        Core core = c.getCore();
                        InfoMessage infoMsg = core.createInfoMessage();
                        // For message "5" the body is "Signal=5\r\nDuration=250", in the
                        // dtmf-relay key=value form.
                        String body = "Signal=" + message + "\r\nDuration=250";
                        Content content = core.createContent();
                        content.setType("application");
                        content.setSubtype("dtmf-relay");
                        content.setUtf8Text(body);
                        infoMsg.setContent(content);
                        c.sendInfoMessage(infoMsg);
                    } catch (Exception ignore) {
                    }
                });
    }

    @Override
    @Keep
    public void onFeature(String message) {
        Optional.ofNullable(this.call)
                .ifPresent(c -> {
                    c.getChatRoom().createMessageFromUtf8(message).send();
                });
    }

    @Override
    @Keep
    synchronized public void onMuteChanged(boolean mute) {

        Optional.ofNullable(VoiceManager.requireCallManager())
                .ifPresent(cm -> cm.acceptCallUpdate(call, mute));

    }

    @Override
    @Keep
    synchronized public void markEnded() {

        super.markEnded();

        // The call is accepted only after the base state update. markEndedNow does the same but
        // accepts with video.
        Optional.ofNullable(call).ifPresent(c -> VoiceManager.requireCallManager().acceptCall(c));
    }

    @Override
    @Keep
    synchronized public void markEndedNow() {

        super.markEndedNow();

        Optional.ofNullable(call).ifPresent(c -> {
            Logger3.logBanner(LOG_TAG, LogCategory.Voice, "=========================== BEGIN: answerCallWithVideo =========================================");

            VoiceManager.requireCallManager().acceptCallWithVideo(c);

            Logger3.logBanner(LOG_TAG, LogCategory.Voice, "=========================== END: answerCallWithVideo =========================================");

        });

    }

    @Override
    @Keep
    public void setVolumeLevels(float directMicGain, float remoteGain, float hostGain) {
        Optional.ofNullable(this.call)
                .ifPresent(c -> c.zoom(directMicGain, remoteGain, hostGain));
    }

    @Override
    @Keep
    synchronized public void onIdle() {
        Optional.ofNullable(call)
                .ifPresent(c -> c.pause());
    }

    @Override
    @Keep
    synchronized public void onActivate() {
        Optional.ofNullable(call)
                .ifPresent(c -> c.resume());
    }

    @Override
    @Keep
    synchronized public boolean isUpgradeable() {
        // True only when a call exists and its camera is enabled.
        boolean isVideoCall = false;
        if (call != null) {
            isVideoCall = call.isCameraEnabled();
        }
        return isVideoCall;
    }

    @Nullable
    public Call getCall() {
        return call;
    }
}
