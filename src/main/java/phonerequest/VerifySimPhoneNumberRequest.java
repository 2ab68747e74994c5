/*
 * Builds the VerifySimPhoneNumber request: setAction passes the caller's action and that operation
 * name to RequestFactory.buildAction, and buildJson adds the number and MBN id to the base
 * request's JSON.
 */
package phonerequest;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Asks the backend to verify a SIM phone number (it sends a code). */
public class VerifySimPhoneNumberRequest extends BaseRequest {
    public String phoneNumber;
    public long mbnId;

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "VerifySimPhoneNumber");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        // With no base JSON there is nothing to send, so null goes back; an exception while adding
        // fields is logged and also returns null.
        if (json == null) {
            return null;
        }
        try {
            json.put("PhoneNumber", phoneNumber);
            json.put("MbnId", mbnId);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
