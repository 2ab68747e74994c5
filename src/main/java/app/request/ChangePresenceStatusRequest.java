package app.request;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import java.util.Objects;
import org.json.JSONObject;
import app.presence.PresenceState;
import api.RequestFactory;

/**
 * Changes the member's presence status. Equality and hashing cover both status and statusMessage.
 */
public class ChangePresenceStatusRequest extends BaseRequest {
  public final String logTag           = ChangePresenceStatusRequest.class.getSimpleName();

  public PresenceState status;
  public String         statusMessage;

  /**
   * Constructor for required parameters not otherwise specified
   * @param  memberId  Member id for this request
   */
  public ChangePresenceStatusRequest(long memberId) {
    this();
    setMemberId(memberId);
  }

  /**
   * Constructor for those objects that will have all default parameters - you will need to populate values into the object after creation
   */
  public ChangePresenceStatusRequest() {

  }

  public ChangePresenceStatusRequest withStatus(PresenceState status) {
    setStatus(status);
    return this;
  }

  /**
   * Compares this object to the specified object to determine if they are the same.
   * @param obj The object which will be compared to this object.
   * @return true if this object is the same as the obj argument; false otherwise.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    if (!super.equals(obj)) {
      return false;
    }
    ChangePresenceStatusRequest that = (ChangePresenceStatusRequest) obj;
    return Objects.equals(statusMessage, that.statusMessage) && status == that.status;
  }

  /**
   * Returns a hash code for this object.
   * @return A hash code for the object.
   */
  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), statusMessage, status);
  }

  /**
   * Sets action for this request
   */
  @Override
  public void setAction(String action) {
    this.action = RequestFactory.create(action, "ChangePresenceStatus");
  }

  /**
   * Returns a {@link org.json.JSONObject} representation of this {@link app.request.ChangePresenceStatusRequest} object
   * @return The returned {@link org.json.JSONObject} instance
   */
  @Nullable
  @Override
  public JSONObject buildJson(boolean isProLogin) {
    try {
      JSONObject o = super.buildJson(isProLogin);
      // A null status leaves Status out of the payload, since org.json drops keys put with null.
      // The enum itself is handed to JSONObject, not its name.
      o.put("Status", status);
      putString("Message", statusMessage != null ? statusMessage : "", o, isProLogin);
      return o;
    } catch (Exception e) {
      // Failures are logged under the network category at debug level and return null.
      Logger3.debug(logTag, LogCategory.Network, e.toString());
      return null;
    }
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  public PresenceState getStatus() {
    return status;
  }

  public ChangePresenceStatusRequest withStatusMessage(String statusMessage) {
    setStatusMessage(statusMessage);
    return this;
  }

  public void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
  }

  public void setStatus(PresenceState status) {
    this.status = status;
  }
}
