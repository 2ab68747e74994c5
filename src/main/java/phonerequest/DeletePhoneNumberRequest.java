/*
 * Builds the DeletePhoneNumber body for a member: the base request's JSON plus the id of the SIM
 * or landline number. A null base JSON is passed through as null. An exception while adding the id
 * is logged and returns null.
 */
package phonerequest;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Deletes a SIM or landline number of the member. */
public class DeletePhoneNumberRequest extends BaseRequest {
    @Nullable
    public Long simPhoneNumberId;

    public DeletePhoneNumberRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "DeletePhoneNumber");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            // A null simPhoneNumberId makes put drop the PhoneNumberId key, because org.json
            // removes a key that is put with null.
            json.put("PhoneNumberId", simPhoneNumberId);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
