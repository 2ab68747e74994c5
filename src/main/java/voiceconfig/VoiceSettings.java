package voiceconfig;

import androidx.annotation.Nullable;

import app.voip.VideoSize;

/** Voice settings handed to the voice engine; a null field leaves that setting as it is. */
public class VoiceSettings {
    @Nullable public Boolean adaptiveRate;
    /** Push: the accounts stay unregistered and a push wakes them for a call (applySettings). */
    @Nullable public Boolean enabled;
    @Nullable public Boolean adaptiveJitter;
    @Nullable public Boolean echoCancellation;
    @Nullable public Boolean echoLimiter;
    @Nullable public VideoSize bandwidth;
    @Nullable public Boolean wifiOnly;
    @Nullable public Boolean speakerOn;
    public boolean videoEnabled;

    public VoiceSettings() {
    }

    /** The switches of the voice settings screen: push, Wi-Fi only, speaker. */
    public VoiceSettings(@Nullable Boolean enabled, @Nullable Boolean wifiOnly, @Nullable Boolean speakerOn) {
        this.enabled = enabled;
        this.wifiOnly = wifiOnly;
        this.speakerOn = speakerOn;
    }

    public VoiceSettings(@Nullable Boolean adaptiveRate, @Nullable Boolean enabled, @Nullable Boolean adaptiveJitter,
                         @Nullable Boolean echoCancellation, @Nullable Boolean echoLimiter, @Nullable VideoSize bandwidth) {
        this.adaptiveRate = adaptiveRate;
        this.enabled = enabled;
        this.adaptiveJitter = adaptiveJitter;
        this.echoCancellation = echoCancellation;
        this.echoLimiter = echoLimiter;
        this.bandwidth = bandwidth;
    }
}
