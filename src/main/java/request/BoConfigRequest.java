package request;

import app.config.request.DomainConfigRequest;

/**
 * The back-office (domain) configuration request of a member, sent once its login completes.
 */
public class BoConfigRequest extends DomainConfigRequest {
    public final long memberId;

    public BoConfigRequest(long memberId) {
        this.memberId = memberId;
    }
}
