package db;

import org.json.JSONObject;

import api.RequestFactory;
import app.request.BaseRequest;

/** Lists the calls the voice server recorded (voicemails), one page at a time, from fromDateTime on. companyId carries the stored auth token and the account status the base address, as in the config requests. */
public class ListRecordedCallsRequest extends BaseRequest {
    public String companyId;
    public String fromDateTime;
    public boolean initialSync;
    public int pageIndex = 1;

    public ListRecordedCallsRequest(long memberId) {
        this.memberId = memberId;
    }

    public void setStartDateTime(String dateTime) {
        this.fromDateTime = dateTime;
    }

    public void setAccountStatus(String accountStatus) {
        setAction(accountStatus);
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "GetVoiceServerRecordedCalls");
    }

    @Override
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        try {
            if (json != null) {
                json.put("AuthenticationToken", companyId).putOpt("FromDateTime", fromDateTime)
                        .put("InitialSync", initialSync).put("PageIndex", pageIndex);
            }
        } catch (Exception e) {
            return null;
        }
        return json;
    }
}
