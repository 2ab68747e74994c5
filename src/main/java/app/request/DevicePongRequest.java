package app.request;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import org.json.JSONObject;
import api.RequestFactory;

public class DevicePongRequest extends BaseRequest {
  /**
   * Built from getClass(), so a subclass logs under its own name. Unlike the other requests, this
   * field is not final.
   */
  public String logTag = getClass().getSimpleName();

  /**
   * Constructor for required parameters not otherwise specified
   *
   * @param memberId Member id for this request
   */
  public DevicePongRequest(long memberId) {
    this();
    setMemberId(memberId);
  }

  /**
   * Constructor for those objects that will have all default parameters - you will need to populate values into the object after creation
   */
  public DevicePongRequest() {

  }

  /**
   * Sets action for this request
   */
  @Override
  public void setAction(String action) {
    this.action = RequestFactory.create(action, "DevicePong");
  }


  /**
   * Returns a {@link JSONObject} representation of this {@link DevicePongRequest} object
   * @return The returned {@link JSONObject} instance
   */
  @Nullable
  @Override
  public JSONObject buildJson(boolean isProLogin) {
    try {
      // Adds nothing to the base payload. The catch covers only failures from the base build,
      // which are logged at error level with null returned.
      return super.buildJson(isProLogin);
    }
    catch (Exception e) {
      Logger3.error(logTag, LogCategory.Network, "Exception in toJson", e);
      return null;
    }
  }
}
