/*
 * A BaseRequest for "AddStandardContactAddress": setAction derives the action from the given value
 * and that operation name, and buildJson extends the base JSON with the address under "Address".
 */
package request;

import model.AddressInfo;
import androidx.annotation.Nullable;
import api.RequestFactory;
import app.chat.model.LogCategory;
import app.json.JsonSerializable;
import app.log.Logger3;
import app.request.BaseRequest;
import org.json.JSONObject;

/**
 * Adds an address to a standard contact.
 */
public class ContactAddressRequest extends BaseRequest {
    public AddressInfo address;


    public ContactAddressRequest() {
    }

    public ContactAddressRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "AddStandardContactAddress");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        // No base JSON means no body, so null is returned unchanged.
        if (json == null) {
            return null;
        }
        try {
            json.put("Address", JsonSerializable.toJsonValue(address));
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
