/*
 * Builds the request that changes how an MBN's calls are relayed. It writes the MBN's id as MbnId
 * and the relay type as RelayType on top of the base request's fields.
 */
package contact;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;
import model.RelayType;

/**
 * Changes how calls of an MBN are relayed.
 */
public class MbnRelayRequest extends BaseRequest {
    public long mbnId;
    @Nullable
    public RelayType relayType;

    public MbnRelayRequest() {
    }

    public MbnRelayRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "UpdateMbnRelay");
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
            // The type is sent as its enum position, so reordering RelayType changes what is sent.
            // With no type, org.json's put of null removes the key, so RelayType is left out.
            json.put("RelayType", relayType != null ? relayType.ordinal() : null);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            // A failure is logged and the request is given up as null.
            return null;
        }
    }
}
