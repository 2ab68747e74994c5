/*
 * Base of every request in this package. It holds the auth token, action, member id, app state and
 * device id. The constructor reads the current app state code and a device id from preferences.
 * Each subclass sets its action name in setAction and overrides buildJson, calling the base
 * version first to get the shared fields. toJson goes through buildJson(false), so a subclass's
 * override is always the one used.
 */
package app.request;

import com.dravenex.sl2.CTAppExtension;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

import app.chat.model.LogCategory;
import app.log.Logger3;
import mime.DialogUtils;
import util.AppPreferences;

/**
 * The base request object all request classes extend from.
 */
public abstract class BaseRequest implements Serializable, ApiRequest {

    /**
     * Log tag used when building the shared fields fails.
     */
    public static final String logTag = "c";

    public String authToken;


    public String action;



    public long memberId;

    public int appState;

    public long deviceId;

    public BaseRequest() {
        // The app state and device id are read when the object is created, so they describe the
        // moment the request was built, not the moment it is sent.
        this.appState = DialogUtils.getCurrentState().code;
        this.deviceId = AppPreferences.getLegacyTimestamp(CTAppExtension.appContext);
    }

    /**
     * Copies all five base fields from another request and does not read the app state or
     * preferences again.
     */
    public BaseRequest(BaseRequest base) {
        this.authToken = base.authToken;
        this.action = base.action;
        this.memberId = base.memberId;
        this.appState = base.appState;
        this.deviceId = base.deviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        BaseRequest that = (BaseRequest) o;
        // Compares every base field. Subclasses first call this through super.equals and then
        // compare their own fields.
        return  memberId == that.memberId &&
               appState == that.appState &&
               deviceId == that.deviceId &&
               Objects.equals(authToken, that.authToken) &&
               Objects.equals(action, that.action);
    }

    @Override
    public int hashCode() {
        return Objects.hash(authToken, action, memberId, appState, deviceId);
    }

    public String getAuthToken() {
        return authToken;
    }
    public long getDeviceId() {
        return deviceId;
    }
    public long getMemberId() {
        return memberId;
    }
    public String getAction() {
        return action;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
    /**
     * Each subclass passes the given action, together with its own request name, to
     * RequestFactory.resolveAction.
     */
    public abstract void setAction(String action);

    /**
     * Builds the request JSON with {@code pretty} set to false.
     * @see #buildJson(boolean)
     */
    @androidx.annotation.Nullable
    public JSONObject toJson() {
        // Because buildJson is overridden, this returns the full subclass JSON, not only the
        // shared fields.
        return buildJson(false);
    }

    /**
     * Builds the JSON with the fields shared by all requests.
     * Subclasses call this method and add their own fields.
     */
    @androidx.annotation.CallSuper
    @androidx.annotation.Nullable
    public JSONObject buildJson(boolean pretty) {
        final JSONObject json = new JSONObject();
        try {
            // The token goes through putField with the pretty flag, while the three numbers are
            // put directly.
            putField("AuthenticationToken", authToken, json, pretty);
            json.put("CurrentMobileAppState", appState);
            json.put("CurrentDeviceId", deviceId);
            json.put("CurrentMemberId", memberId);
        } catch (Exception exception) {
           // Any failure is logged and null is returned. Callers, including subclass overrides,
           // must handle a null result.
           Logger3.error(logTag,
                   LogCategory.Network, exception.toString());
            return null;
        }
        return json;
    }
}
