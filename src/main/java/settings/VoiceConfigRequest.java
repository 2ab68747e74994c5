package settings;

/** Asks for the voice configuration of one member. */
public class VoiceConfigRequest extends app.config.request.VoiceConfigRequest {

    public VoiceConfigRequest(long memberId) {
        setMemberId(memberId);
    }
}
