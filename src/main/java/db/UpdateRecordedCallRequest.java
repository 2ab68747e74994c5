package db;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import api.RequestFactory;
import app.request.BaseRequest;
import status.CallRecordStatus;

/** Sets the status of calls the voice server recorded (listened, deleted) and of their voice mails, by unique id or for the whole history. companyId carries the stored auth token and the account status the base address, as in the config requests. */
public class UpdateRecordedCallRequest extends BaseRequest {
    public String companyId;
    /** The owner's global id. */
    public String guid;
    public List<String> uniqueIds;
    public boolean updateAll;
    public CallRecordStatus callStatus;
    public CallRecordStatus voicemailStatus;
    public Boolean flagged;

    public UpdateRecordedCallRequest(long memberId) {
        this.memberId = memberId;
    }

    public void setAccountStatus(String accountStatus) {
        setAction(accountStatus);
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "UpdateVoiceServerRecordedCallStatus");
    }

    @Override
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        try {
            if (json != null) {
                json.put("AuthenticationToken", companyId).putOpt("OwnerGlobalId", guid)
                        .put("UniqueIds", uniqueIds != null ? new JSONArray(uniqueIds) : new JSONArray())
                        .put("UpdatedAll", updateAll)
                        .putOpt("RecordedCallStatus", callStatus != null ? callStatus.ordinal() : null)
                        .putOpt("VoiceMailRecordedCallStatus", voicemailStatus != null ? voicemailStatus.ordinal() : null);
            }
        } catch (Exception e) {
            return null;
        }
        return json;
    }
}
