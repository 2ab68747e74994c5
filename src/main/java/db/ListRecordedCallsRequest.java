package db;

import api.RequestFactory;
import app.request.BaseRequest;

/** Lists the calls the voice server recorded (voicemails). companyId carries the stored auth token and the account status the base address, as in the config requests. */
public class ListRecordedCallsRequest extends BaseRequest {
    public String companyId;

    public void setAccountStatus(String accountStatus) {
        setAction(accountStatus);
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "GetVoiceServerRecordedCalls");
    }
}
