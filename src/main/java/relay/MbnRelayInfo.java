/*
 * Builds the request that sets an MBN's route type. buildJson adds mbnId and routeType to the base
 * request's JSON under "MbnId" and "RouteType".
 */
package relay;

import androidx.annotation.Nullable;
import api.RequestFactory;
import app.chat.model.LogCategory;
import app.json.JsonSerializable;
import app.log.Logger3;
import app.request.BaseRequest;
import routing.MbnRouteType;
import org.json.JSONObject;

/**
 * Sets the route type of an MBN.
 */
public class MbnRelayInfo extends BaseRequest {
    public long mbnId;
    public MbnRouteType routeType;


    public MbnRelayInfo() {
    }

    /**
     * memberId is declared in BaseRequest, not here.
     */
    public MbnRelayInfo(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        // Any action passed in is combined with "UpdateMbnRelayInfo" through
        // RequestFactory.buildAction.
        this.action = RequestFactory.buildAction(action, "UpdateMbnRelayInfo");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        // If the base JSON could not be built, no fields are added.
        if (json == null) {
            return null;
        }
        try {
            json.put("MbnId", JsonSerializable.toJsonValue(mbnId));
            json.put("RouteType", JsonSerializable.toJsonValue(routeType));
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
