package voiceserver;

import org.json.JSONObject;

import app.log.Logger3;
import callrecord.VoiceServerInfo;

/** Reads the VOICE_SERVER_INFO object of a call push (and the VoiceServerInfo of a recorded call). */
public final class VoiceServerInfoParser {
    private VoiceServerInfoParser() {
    }

    /** Never null: a missing or unreadable value gives an empty info (no version, no visual voice mail). */
    public static VoiceServerInfo parse(String json, String tag) {
        VoiceServerInfo info = new VoiceServerInfo();
        if (json != null && !json.isEmpty()) {
            try {
                JSONObject object = new JSONObject(json);
                info.coreVersion = object.optString("CORE_VERSION", null);
                info.visualVoiceMailEnabled = object.optBoolean("VISUAL_VOICEMAIL_ENABLED");
            } catch (Exception e) {
                Logger3.warn(tag, null, "Unreadable voice server info: " + json);
            }
        }
        return info;
    }
}
