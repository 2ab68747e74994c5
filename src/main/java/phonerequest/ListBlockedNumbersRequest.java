package phonerequest;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Lists the blocked phone numbers of a member changed since the last update. */
public class ListBlockedNumbersRequest extends BaseRequest {
    public long ownerId;
    /** Raised by one for each further page asked for. */
    public int version;
    public boolean isFullSync;
    @Nullable
    public String fromLastUpdateTime;
    /** Which screen asked: its replies are matched by it (not sent). */
    public long requestId;

    public ListBlockedNumbersRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "ListBlockedPhoneNumbers");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            json.put("OwnerId", ownerId);
            json.put("Version", version);
            json.put("IsFullSync", isFullSync);
            json.put("FromLastUpdateTime", fromLastUpdateTime);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
