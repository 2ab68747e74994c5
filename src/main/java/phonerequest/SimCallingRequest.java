/*
 * Builds the AddPhoneNumber request. setAction passes the caller's action and that operation name
 * to RequestFactory.buildAction. buildJson adds the number, label, MBN id, number type and primary
 * flag to the base request's JSON. If the base JSON is null, or any put throws, the result is null
 * rather than a partial body.
 */
package phonerequest;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;
import phone.NumberType;

/** Adds a SIM or landline number to an MBN, to call through it. */
public class SimCallingRequest extends BaseRequest {
    public String verifiedNumber;
    public String label;
    public long mbnId;
    public NumberType numberType;
    public boolean primary;

    public SimCallingRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "AddPhoneNumber");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            putString("PhoneNumber", verifiedNumber, json, pretty);
            json.put("Label", label);
            json.put("MbnId", mbnId);
            // The enum is sent as its constant name; a null type puts null, which org.json treats
            // as removing the key.
            json.put("NumberType", numberType != null ? numberType.name() : null);
            json.put("IsPrimary", primary);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
