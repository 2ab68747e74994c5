/*
 * Logout request whose body is the base request JSON plus the device id under "DeviceId". A
 * JSONException while adding it is logged and yields null.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import api.RequestFactory;

public class LogoutRequest extends BaseRequest {

  public final String tag = getClass().getSimpleName();

  public LogoutRequest() {
  }

  public LogoutRequest(long memberId) {
    this();
    setMemberId(memberId);
  }

  @Override
  public void setAction(String baseAction) {
    action = RequestFactory.createAction(baseAction, "Logout");
  }

  @Override
	public @Nullable JSONObject buildJson(boolean withPassword) {
    try {
      // Starting from the superclass body keeps the shared fields; only DeviceId is added on top.
      JSONObject json = super.buildJson(withPassword);
      json.put("DeviceId", deviceId);
      return json;
    } catch (JSONException e) {
      Logger3.logException(tag, LogCategory.Network, "Exception in toJson", e);
      return null;
    }
  }
}
