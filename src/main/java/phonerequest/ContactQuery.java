/*
 * Builds the UnblockPhoneNumber body from the base request's JSON plus the id of the blocked
 * entry, with memberId fixed at construction. A null base body is returned as null. An exception
 * while adding the id is logged and returns null.
 */
package phonerequest;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Unblocks a blocked phone number of the member. */
public class ContactQuery extends BaseRequest {
    public long phoneNumberId;

    public ContactQuery(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "UnblockPhoneNumber");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            // phoneNumberId is a primitive long, so it is always sent; left unset, it goes out as
            // 0.
            json.put("BlockedPhoneNumberId", phoneNumberId);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
