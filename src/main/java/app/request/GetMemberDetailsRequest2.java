package app.request;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import org.json.JSONObject;
import api.RequestFactory;

public class GetMemberDetailsRequest2 extends BaseRequest {
  public final String    logTag              = GetMemberDetailsRequest2.class.getSimpleName();

  /**
   * Constructor for required parameters not otherwise specified
   * @param  memberId  Member id for this request
   */
  public GetMemberDetailsRequest2(long memberId) {
    this();
    setMemberId(memberId);
  }

  /**
   * Constructor for those objects that will have all default parameters - you will need to populate values into the object after creation
   */
  public GetMemberDetailsRequest2() {
  }

  @Override
  public String getAction() {
    return action;
  }

  /**
   * Sets action for this request
   */
  @Override
  public void setAction(String action) {
    // The operation name is GetMemberDetails, without the class name's suffix.
    this.action = RequestFactory.create(action, "GetMemberDetails");
  }

  /**
   * Returns a {@link org.json.JSONObject} representation of this {@link GetMemberDetailsRequest2} object
   * @return The returned {@link org.json.JSONObject} instance
   */
  @Nullable
  @Override
  public JSONObject buildJson(boolean isProLogin) {
    try {
      JSONObject o = super.buildJson(isProLogin);
      // The member id is written again under a lower-case memberId key, on top of whatever the
      // base payload holds.
      o.put("memberId", memberId);
      return o;
    } catch (Exception e) {
      // On failure a warning is logged and null is returned.
      Logger3.warn(logTag, LogCategory.Network, e.toString());
      return null;
    }
  }
}
