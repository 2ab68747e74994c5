package callrecord;

/** What the voice server that handled a call can do: its core version and whether it keeps visual voice mail. */
public class VoiceServerInfo {
    public String coreVersion;
    public boolean visualVoiceMailEnabled;

    public VoiceServerInfo() {
    }

    public VoiceServerInfo(String coreVersion, boolean visualVoiceMailEnabled) {
        this.coreVersion = coreVersion;
        this.visualVoiceMailEnabled = visualVoiceMailEnabled;
    }
}
