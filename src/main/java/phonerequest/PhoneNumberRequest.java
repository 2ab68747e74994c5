package phonerequest;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Updates one SIM or landline number of an MBN: makes it the preferred one, turns preferred off, or sets its label. */
public class PhoneNumberRequest extends BaseRequest {
    public long mbnId;
    /** The number made preferred; null when only preferred is turned off. */
    @Nullable
    public Long phoneId;
    public boolean isSim;
    public boolean preferredDisabled;
    /** The number's new label; not sent when null. */
    @Nullable
    public String label;

    public PhoneNumberRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "UpdatePhoneNumber");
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
            json.put("PhoneNumberId", phoneId);
            json.put("IsSim", isSim);
            json.put("PreferredDisabled", preferredDisabled);
            if (label != null) json.put("Label", label);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
