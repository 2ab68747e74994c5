package db;

import api.RequestFactory;
import app.request.BaseRequest;

/** Sets the status of a call the voice server recorded (listened, deleted). companyId carries the stored auth token and the account status the base address, as in the config requests. */
public class UpdateRecordedCallRequest extends BaseRequest {
    public String companyId;

    public void setAccountStatus(String accountStatus) {
        setAction(accountStatus);
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "UpdateVoiceServerRecordedCallStatus");
    }
}
