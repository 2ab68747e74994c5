package settings;

import app.config.request.ServiceConfigRequest;

/** Asks for the messaging (service) configuration of one member. */
public class MessagingConfigRequest extends ServiceConfigRequest {

    public MessagingConfigRequest(long memberId) {
        setMemberId(memberId);
    }
}
