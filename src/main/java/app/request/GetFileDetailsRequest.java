package app.request;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import java.util.Objects;
import org.json.JSONObject;
import api.RequestFactory;

/**
 * Looks up one file within a conversation. Both ids default to 0 and are always written, so an id
 * that was never set goes out as 0.
 */
public class GetFileDetailsRequest extends BaseRequest {
  public final String logTag           = GetFileDetailsRequest.class.getSimpleName();

  public long        fileId;
  public long        conversationId;

  /**
   * Constructor for required parameters not otherwise specified
   * @param  memberId  Member id for this request
   */
  public GetFileDetailsRequest(long memberId) {
    this();
    setMemberId(memberId);
  }

  /**
   * Constructor for those objects that will have all default parameters - you will need to populate values into the object after creation
   */
  public GetFileDetailsRequest() {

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
    GetFileDetailsRequest that = (GetFileDetailsRequest) obj;
    return conversationId == that.conversationId && fileId == that.fileId;
  }

  /**
   * Returns a hash code for this object.
   * @return A hash code for the object.
   */
  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal requests hash alike.
    return Objects.hash(super.hashCode(), conversationId, fileId);
  }

  /**
   * Sets action for this request
   */
  @Override
  public void setAction(String action) {
    this.action = RequestFactory.create(action, "GetFileDetails");
  }

  /**
   * Returns a {@link org.json.JSONObject} representation of this {@link GetFileDetailsRequest} object
   * @return The returned {@link org.json.JSONObject} instance
   */
  @Nullable
  @Override
  public JSONObject buildJson(boolean isProLogin) {
    try {
      JSONObject o = super.buildJson(isProLogin);
      // These keys are lower camel case, unlike the capitalised keys in the message requests. JSON
      // keys are case sensitive, so keep them exactly as written.
      o.put("conversationId", conversationId);
      o.put("fileId", fileId);
      return o;
    } catch (Exception e) {
      // On failure a warning is logged and null is returned, so callers must check for null.
      Logger3.warn(logTag, LogCategory.Network, e.toString());
      return null;
    }
  }

  public GetFileDetailsRequest withConversationId(long conversationId) {
    setConversationId(conversationId);
    return this;
  }

  public GetFileDetailsRequest withFileId(long fileId) {
    setFileId(fileId);
    return this;
  }

  public long getConversationId() {
    return conversationId;
  }

  public void setConversationId(long conversationId) {
    this.conversationId = conversationId;
  }

  public void setFileId(long fileId) {
    this.fileId = fileId;
  }
}
