/*
 * Adds PhoneNumber to the base request's JSON. A null base body is passed on as null, and an
 * exception while adding the number is logged and also yields null.
 */
package phonerequest;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Blocks a phone number. */
public class BlockPhoneNumberRequest extends BaseRequest {
    public String phoneNumber;

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "BlockPhoneNumber");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            // org.json's put removes the key when the value is null, so an unset phoneNumber sends
            // no PhoneNumber at all.
            json.put("PhoneNumber", phoneNumber);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
