package phonerequest;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Sends the code that verifies a SIM phone number. */
public class VerifySimCodeRequest extends BaseRequest {
    /** The code from the SMS. */
    public String code;
    /** The number being verified and its MBN, read back when the code is accepted. */
    public Long simPhoneNumberId;
    public String phoneNumber;
    public Long mbnId;

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "VerifySimPhoneNumberCode");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            json.put("Code", code);
            json.put("PhoneNumberId", simPhoneNumberId);
            json.put("PhoneNumber", phoneNumber);
            json.put("MbnId", mbnId);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
