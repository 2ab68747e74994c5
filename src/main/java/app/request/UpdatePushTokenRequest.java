/*
 * Builds the request that sends a new push token for this device. buildJson adds DeviceId from the
 * base class and PushToken to the base JSON, and equals and hashCode add pushToken to the base
 * fields. Set the token through setPushToken or withPushToken before building.
 */
package app.request;

import java.util.Objects;

import org.json.JSONObject;

import androidx.annotation.Nullable;
import api.RequestFactory;
import app.log.Logger3;
import app.chat.model.LogCategory;

public class UpdatePushTokenRequest extends BaseRequest {
    public final String tag = UpdatePushTokenRequest.class.getSimpleName();

    public String pushToken;

    public UpdatePushTokenRequest() {
        super();
    }

    public UpdatePushTokenRequest(long pMemberId) {
        this();
        setMemberId(pMemberId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        UpdatePushTokenRequest that = (UpdatePushTokenRequest) o;
        // Objects.equals treats two unset tokens as equal.
        return Objects.equals(pushToken, that.pushToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                super.hashCode(),
                pushToken);
    }

    @Override
    public String getAction() {
        // Returns the action string exactly as setAction stored it.
        return action;
    }

    @Override
    public void setAction(String pActionCode) {
        this.action = RequestFactory.buildAction(pActionCode, "UpdatePushToken");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pLogData) {
        try {
            JSONObject data = super.buildJson(pLogData);
            data.put("DeviceId", deviceId);
            // org.json's put removes the key when the value is null, so an unset token leaves
            // PushToken out of the JSON.
            data.put("PushToken", pushToken);
            return data;
        } catch (Exception e) {
            Logger3.d(tag, LogCategory.Network, e.toString());
            return null;
        }
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * Returns this so the token can be chained onto construction.
     */
    public UpdatePushTokenRequest withPushToken(String token) {
        setPushToken(token);
        return this;
    }

    public void setPushToken(String token) {
        pushToken = token;
    }
}
