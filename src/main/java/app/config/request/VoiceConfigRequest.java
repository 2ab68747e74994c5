package app.config.request;

import api.RequestFactory;
import app.request.BaseRequest;

/**
 * Fetches the voice configuration. companyId carries the stored auth token and the account
 * status the base address, the names under which the config gateway fills them.
 */
public class VoiceConfigRequest extends BaseRequest {
    public String companyId;

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
        setAuthToken(companyId);
    }

    public void setAccountStatus(String accountStatus) {
        setAction(accountStatus);
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "GetVoiceConfiguration");
    }
}
