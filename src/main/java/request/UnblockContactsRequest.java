/*
 * A BaseRequest for "UnblockStandardContacts": buildJson adds the standard contact ids under
 * "StandardContactIds" to the base JSON, or returns null if the base gives none or the put throws.
 */
package request;

import androidx.annotation.Nullable;
import api.RequestFactory;
import app.chat.model.LogCategory;
import app.json.JsonSerializable;
import app.log.Logger3;
import app.request.BaseRequest;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Unblocks standard contacts.
 */
public class UnblockContactsRequest extends BaseRequest {
    /**
     * Starts empty and is public, so callers add ids directly or replace the list before
     * buildJson.
     */
    public List<Long> standardIds = new ArrayList<>();

    public UnblockContactsRequest() {
    }

    public UnblockContactsRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "UnblockStandardContacts");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            // An empty list is still passed to toJsonValue; nothing here skips the request when
            // there is nothing to unblock.
            json.put("StandardContactIds", JsonSerializable.toJsonValue(standardIds));
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
