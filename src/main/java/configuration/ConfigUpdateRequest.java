package configuration;

import voiceconfig.VoiceSettings;

/**
 * The settings the voice service hands the voice engine when it is created: whether the app is in
 * push mode, whether the UI is dark, and that video is on.
 */
public class ConfigUpdateRequest extends VoiceSettings {
    public final boolean darkMode;

    public ConfigUpdateRequest(boolean enabled, boolean darkMode, boolean videoEnabled) {
        this.enabled = enabled;
        this.darkMode = darkMode;
        this.videoEnabled = videoEnabled;
    }
}
