/*
 * Builds the request that reports a device action as done, with Wipe set by both constructors. The
 * constructors fill base fields from stored preferences and stores: the action code comes from an
 * account status looked up under a stored key, and the auth token is set from a device id string.
 * buildJson adds the action's enum name as DeviceAction.
 */
package app.request;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Objects;

import org.json.JSONObject;

import action.DeviceAction;
import api.RequestFactory;
import app.log.Logger3;
import app.chat.model.LogCategory;
import app.store.AccountInfoStore;
import app.store.MemberStore;
import util.AppPreferences;

public class CompleteDeviceActionRequest extends BaseRequest {
    public final String tag = CompleteDeviceActionRequest.class.getSimpleName();
    public DeviceAction deviceAction;

    public CompleteDeviceActionRequest(Context applicationContext, String deviceId, long merchantAppId, long memberId) {
        // Reads the account status stored under the key taken from preferences; setAction then
        // combines that status with "CompleteDeviceAction".
        String accountStatus = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(applicationContext));
        setAction(accountStatus);
        // The deviceId string becomes the auth token, while merchantAppId is stored as the base
        // deviceId.
        setAuthToken(deviceId);
        setDeviceId(merchantAppId);
        setMemberId(memberId);
        deviceAction = DeviceAction.Wipe;
    }

    public CompleteDeviceActionRequest (Context pContext) {
        super();
        // This constructor reads the device id string itself and takes memberId from the first
        // stored member. The base deviceId is not set here.
        String deviceId =  AppPreferences.getLegacyText(pContext);
        String status =   AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(pContext));
        long memberId = MemberStore.getInstance().getFirstMemberId();
        setAuthToken(deviceId);
        setAction(status);
        setMemberId(memberId);
        deviceAction = DeviceAction.Wipe;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        CompleteDeviceActionRequest that = (CompleteDeviceActionRequest) o;
        // Enum constants compare by identity, so == is enough here.
        return deviceAction == that.deviceAction;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                super.hashCode(),
                deviceAction);
    }

    @Override
    public void setAction(String pActionCode) {
        this.action = RequestFactory.buildAction(pActionCode, "CompleteDeviceAction");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pLogData) {
        JSONObject obj = super.buildJson(pLogData);
        try {
            // If deviceAction was set to null, name() throws inside the try. The error is logged and
            // null is returned instead of a partial object.
            obj.put("DeviceAction", deviceAction.name());
            return obj;
        } catch (Exception e) {
            Logger3.d(tag, LogCategory.Network, e.toString());
            return null;
        }
    }
    /**
     * Sets deviceAction only, not the base action string that setAction builds.
     */
    public CompleteDeviceActionRequest withAction(DeviceAction deviceAction) {
        setDeviceAction(deviceAction);
        return this;
    }
    public DeviceAction getDeviceAction() {
        return deviceAction;
    }
    public void setDeviceAction(DeviceAction deviceAction) {
        this.deviceAction = deviceAction;
    }
}
