package settings;

import app.config.request.GeneralConfigRequest;

/** Asks for the account (general) configuration of one member. */
public class AccountConfigRequest extends GeneralConfigRequest {

    public AccountConfigRequest(long memberId) {
        setMemberId(memberId);
    }
}
