/*
 * Describes a request that sets the route type for the item identified by mbnId. The caller picks
 * the route type with a boolean: true gives SIM_CALLING and false gives NORMAL. buildJson sends
 * that choice back as a boolean under "MbnRouteType". routeData is kept and compared in equals,
 * but not written into the JSON.
 */
package app.request;

import java.util.Objects;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import routing.MbnRouteType;

public class UpdateMbnAllaRioRequest extends BaseRequest {

    /**
     * Simple class name, used as the tag when a warning is logged.
     */
    public final String tag = UpdateMbnAllaRioRequest.class.getSimpleName();

    // Member -----------
    public long mbnId;

    /**
     * setAllaRio sets only NORMAL or SIM_CALLING. The field starts as NORMAL.
     */
    public MbnRouteType routeType = MbnRouteType.NORMAL;

    /**
     * Any object. equals compares it with its own equals method, and hashCode uses its hash.
     */
    public Object routeData;
     //----------------
    public UpdateMbnAllaRioRequest() {
        super();
    }

    public UpdateMbnAllaRioRequest(long memberId) {
        this();
        setMemberId(memberId);
    }
    //---------------------------------------------------------------------------------
    public void setAllaRio(boolean isAllaRio) {
        // Only these two route types can be set through this method.
        if (isAllaRio)
            this.routeType = MbnRouteType.SIM_CALLING;
        else
            this.routeType = MbnRouteType.NORMAL;
    }

    public void setRouteData(Object routeData) {
        this.routeData = routeData;
    }

    public UpdateMbnAllaRioRequest withAllaRio(boolean isAllaRio) {
        // Returns this so the call can be chained.
        setAllaRio(isAllaRio);
        return this;
    }

    public UpdateMbnAllaRioRequest withRouteData(Object routeData) {
        setRouteData(routeData);
        return this;
    }
    //---------------------------------------------------------------------------------
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        UpdateMbnAllaRioRequest that = (UpdateMbnAllaRioRequest) o;
        // Compares the id, the route type by reference, and routeData, after the base fields.
        return
                mbnId == that.mbnId &&
                        routeType == that.routeType &&
                        Objects.equals(routeData, that.routeData);
    }
    @Override
    public int hashCode() {
        // Hashes the same fields as equals, including the base hash.
        return Objects.hash(super.hashCode(), mbnId, routeType, routeData);
    }
    @Override
    public void setAction(String action) {
        // Hands the given action and the name "UpdateMbnAllaRio" to RequestFactory.resolveAction.
        this.action = RequestFactory.resolveAction(action, "UpdateMbnAllaRio");
    }
    @Override
    @androidx.annotation.Nullable
    public JSONObject buildJson(boolean pretty) {
        try {
            // The route type is reduced to a boolean. SIM_CALLING is sent as "MbnRouteType": true,
            // and NORMAL as false.
            final boolean isAllaRio = this.routeType.equals(MbnRouteType.SIM_CALLING);
            final JSONObject json = super.buildJson(pretty);
            json.put("MbnId", mbnId);
            json.put("MbnRouteType", isAllaRio);
            return json;
        } catch (Exception exception) {
            // Failures are logged at warn level and null is returned.
            Logger3.warn(tag, LogCategory.Network, exception.toString());
            return null;
        }
    }
    // Getters/Setters -----------

    public long getMbnId() {
        return mbnId;
    }

    public boolean isAllaRio() {
        // Uses the same test as buildJson, so this getter matches the value that gets sent.
        return this.routeType.equals(MbnRouteType.SIM_CALLING);
    }

    public Object getRouteData() {
        return this.routeData;
    }
    //Fluent setter of the Mbn Id
    public UpdateMbnAllaRioRequest withMbnId(long mbnId) {
        // Returns this so the call can be chained.
        setMbnId(mbnId);
        return this;
    }
    public void setMbnId(long mbnId) {
        this.mbnId = mbnId;
    }
}
