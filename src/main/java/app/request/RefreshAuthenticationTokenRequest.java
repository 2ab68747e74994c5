/*
 * Builds the request that refreshes the authentication token, adding the base deviceId as DeviceId
 * to the base JSON.
 */
package app.request;

import org.json.JSONObject;

import androidx.annotation.Nullable;
import api.RequestFactory;
import app.log.Logger3;
import app.chat.model.LogCategory;

public class RefreshAuthenticationTokenRequest extends BaseRequest {
    public final String tag = RefreshAuthenticationTokenRequest.class.getName();

    public RefreshAuthenticationTokenRequest() {
    }

    public RefreshAuthenticationTokenRequest(long pMemberId) {
        this();
        setMemberId(pMemberId);
    }

    @Override
    public String getAction() {
        // Returns the stored action field exactly as setAction built it.
        return action;
    }

    @Override
    public void setAction(String pActionCode) {
        this.action = RequestFactory.buildAction(pActionCode, "RefreshAuthenticationToken");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pLogData) {
        JSONObject obj = super.buildJson(pLogData);
        try {
            // The device id is the one held in the base class; nothing in this class sets it.
            obj.put("DeviceId", deviceId);
            return obj;
        } catch (Exception e) {
            Logger3.d(tag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
