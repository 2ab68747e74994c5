/*
 * A BaseRequest for "GetStandardContactProfile": buildJson adds the contact id as
 * "StandardContactId" to the base JSON, or returns null if the base yields none or the put throws.
 */
package request;

import androidx.annotation.Nullable;
import api.RequestFactory;
import app.chat.model.LogCategory;
import app.json.JsonSerializable;
import app.log.Logger3;
import app.request.BaseRequest;
import org.json.JSONObject;

/**
 * Fetches a contact's profile again; forceRefresh asks the handler to store it even when unchanged.
 */
public class RefreshContactRequest extends BaseRequest {
    /**
     * Boxed, so it may be null until set; it is converted through JsonSerializable.toJsonValue.
     */
    public Long contactId;
    /**
     * Kept on the request object only; this buildJson never writes it into the body.
     */
    public boolean forceRefresh;


    public RefreshContactRequest() {
    }

    public RefreshContactRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "GetStandardContactProfile");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            json.put("StandardContactId", JsonSerializable.toJsonValue(contactId));
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
