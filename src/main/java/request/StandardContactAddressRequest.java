/*
 * A BaseRequest for "RemoveStandardContactAddress": the caller sets metadataId and
 * standardContactId, and buildJson adds both under "MetadataId" and "StandardContactId", returning
 * null if the base JSON is missing or a put throws.
 */
package request;

import androidx.annotation.Nullable;
import api.RequestFactory;
import app.chat.model.LogCategory;
import app.json.JsonSerializable;
import app.log.Logger3;
import app.request.BaseRequest;
import org.json.JSONObject;

/**
 * Removes one address of a standard contact.
 */
public class StandardContactAddressRequest extends BaseRequest {
    /**
     * Both ids default to 0 when not set, and buildJson sends them as they are, with no check.
     */
    public long metadataId;
    public long standardContactId;


    public StandardContactAddressRequest() {
    }

    public StandardContactAddressRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "RemoveStandardContactAddress");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            json.put("MetadataId", JsonSerializable.toJsonValue(metadataId));
            json.put("StandardContactId", JsonSerializable.toJsonValue(standardContactId));
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
