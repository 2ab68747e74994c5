/*
 * Builds the request that removes an address from the member's own profile. The address is named
 * by contactId, which buildJson adds as ContactId to the base request's fields.
 */
package contact;

import androidx.annotation.Nullable;
import api.RequestFactory;
import app.chat.model.LogCategory;
import app.json.JsonSerializable;
import app.log.Logger3;
import app.request.BaseRequest;
import org.json.JSONObject;

/**
 * Removes an address from the member's own profile.
 */
public class MemberContactData extends BaseRequest {
    public long contactId;


    public MemberContactData() {
    }

    public MemberContactData(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        // Joins the given action with this request's operation name through RequestFactory.
        this.action = RequestFactory.buildAction(action, "RemoveMemberContactAddress");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        // A null from the base request, or a logged failure, makes the result null.
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            json.put("ContactId", JsonSerializable.toJsonValue(contactId));
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
