/*
 * A BaseRequest for "AddStandardContactInternet": setAction derives the action from the given
 * value and that operation name, and buildJson extends the base JSON with the internet entry under
 * "Internet".
 */
package request;

import model.InternetInfo;
import androidx.annotation.Nullable;
import api.RequestFactory;
import app.chat.model.LogCategory;
import app.json.JsonSerializable;
import app.log.Logger3;
import app.request.BaseRequest;
import org.json.JSONObject;

/**
 * Adds an internet address (mail, web) to a standard contact.
 */
public class ContactInternetRequest extends BaseRequest {
    public InternetInfo internet;


    public ContactInternetRequest() {
    }

    public ContactInternetRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "AddStandardContactInternet");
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
            json.put("Internet", JsonSerializable.toJsonValue(internet));
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
