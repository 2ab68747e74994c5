package app.request;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import java.util.Objects;
import org.json.JSONObject;
import api.RequestFactory;

/**
 * Deletes the avatar of one standard contact. standardContactId defaults to 0 and is always
 * written, so an id that was never set is sent as 0.
 */
public class DeleteStandardContactAvatarRequest extends BaseRequest {
  public final String logTag               = DeleteStandardContactAvatarRequest.class.getSimpleName();

  public long standardContactId;

  /**
   * Constructor for required parameters not otherwise specified
   * @param  memberId  Member id for this request
   */
  public DeleteStandardContactAvatarRequest(long memberId) {
    this();
    setMemberId(memberId);
  }

  /**
   * Constructor for those objects that will have all default parameters - you will need to populate values into the object after creation
   */
  public DeleteStandardContactAvatarRequest() {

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
    DeleteStandardContactAvatarRequest that = (DeleteStandardContactAvatarRequest) obj;
    return standardContactId == that.standardContactId;
  }

  /**
   * Returns a hash code for this object.
   * @return A hash code for the object.
   */
  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal requests land in the same hash bucket.
    return Objects.hash(super.hashCode(), standardContactId);
  }

  /**
   * Sets action for this request
   */
  @Override
  public void setAction(String action) {
    this.action = RequestFactory.create(action, "DeleteStandardContactAvatar");
  }

  /**
   * Returns a {@link JSONObject} representation of this {@link DeleteStandardContactAvatarRequest} object
   * @return The returned {@link JSONObject} instance
   */
  @Nullable
  @Override
  public JSONObject buildJson(boolean isProLogin) {
    try {
      JSONObject o = super.buildJson(isProLogin);
      o.put("StandardContactId", standardContactId);
      return o;
    }
    catch (Exception e) {
      // Failures are logged at debug level and produce null.
      Logger3.debug(logTag, LogCategory.Network, e.toString());
      return null;
    }
  }

  public long getStandardContactId() {
    return standardContactId;
  }

  public void setStandardContactId(long standardContactId) {
    this.standardContactId = standardContactId;
  }

  public DeleteStandardContactAvatarRequest withStandardContactId(long standardContactId) {
    setStandardContactId(standardContactId);
    return this;
  }
}
