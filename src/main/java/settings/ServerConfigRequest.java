package settings;

import app.config.request.ProvisioningConfigRequest;

/** Asks for the server (provisioning) configuration of one member. */
public class ServerConfigRequest extends ProvisioningConfigRequest {

    public ServerConfigRequest(long memberId) {
        setMemberId(memberId);
    }
}
