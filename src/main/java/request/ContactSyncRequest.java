/*
 * Builds a "GetMbnDetails" request: create fills the member, MBN and target ids in one step, and
 * buildJson adds the MBN id under "MbnId" to the base JSON, returning null when the base gives
 * none or the put throws.
 */
package request;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Fetches the details of one MBN, for the group or conversation it is assigned to. */
public class ContactSyncRequest extends BaseRequest {
    public long mbnId;
    /**
     * Kept on the request object only; buildJson never writes it into the body.
     */
    public long targetId;

    public static ContactSyncRequest create(long memberId, long mbnId, long targetId) {
        ContactSyncRequest request = new ContactSyncRequest();
        request.memberId = memberId;
        request.mbnId = mbnId;
        request.targetId = targetId;
        return request;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "GetMbnDetails");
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
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
