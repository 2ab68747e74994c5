package settings;

import app.config.request.DomainConfigRequest;

/** Asks for the feature (domain) configuration of one member. */
public class FeatureConfigRequest extends DomainConfigRequest {

    public FeatureConfigRequest(long memberId) {
        setMemberId(memberId);
    }
}
