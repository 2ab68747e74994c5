package phonerequest;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Sets how an MBN's calls are routed: bound to one of the member's SIM numbers, or unbound. */
public class SetRouteTypeRequest extends BaseRequest {
    public long mbnId;
    /** The SIM number the MBN's calls go out on; null when unbinding. */
    @Nullable
    public String phoneNumber;
    public boolean unbind;

    public SetRouteTypeRequest() {
    }

    public SetRouteTypeRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "SetRouteType");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            json.put("MbnId", mbnId);
            json.put("PhoneNumber", phoneNumber);
            json.put("Unbind", unbind);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
