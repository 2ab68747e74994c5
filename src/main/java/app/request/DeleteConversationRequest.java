package app.request;

import app.chat.model.LogCategory;
import app.log.Logger3;
import java.util.Objects;
import org.json.JSONObject;
import androidx.annotation.Nullable;
import api.RequestFactory;

/**
 * Deletes a single conversation identified by conversationId. The id defaults to 0 and is sent as
 * it is if never set.
 */
public class DeleteConversationRequest extends BaseRequest {
  public final String logTag           = DeleteConversationRequest.class.getSimpleName();

  public long conversationId;

  /**
   * Constructor for required parameters not otherwise specified
   * @param  memberId  Member id for this request
   */
  public DeleteConversationRequest(long memberId) {
    this();
    setMemberId(memberId);
  }

  /**
   * Constructor for those objects that will have all default parameters - you will need to populate values into the object after creation
   */
  public DeleteConversationRequest() {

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
    DeleteConversationRequest that = (DeleteConversationRequest) obj;
    return conversationId == that.conversationId;
  }

  /**
   * Returns a hash code for this object.
   * @return A hash code for the object.
   */
  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), conversationId);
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
    this.action = RequestFactory.create(action, "DeleteConversation");
  }

  /**
   * Returns a {@link org.json.JSONObject} representation of this {@link app.request.DeleteConversationRequest} object
   * @return The returned {@link org.json.JSONObject} instance
   */
  @Nullable
  @Override
  public JSONObject buildJson(boolean isProLogin) {
    // The base payload is built outside the try. An exception from it reaches the caller instead
    // of producing null, and only the put below is guarded.
    JSONObject o = super.buildJson(isProLogin);
    try {
      o.put("ConversationId", conversationId);
      return o;
    } catch (Exception e) {
      // Failures of the put are logged at debug level and return null.
      Logger3.debug(logTag, LogCategory.Message, e.toString());
      return null;
    }
  }

  public DeleteConversationRequest withConversationId(long conversationId) {
    setConversationId(conversationId);
    return this;
  }

  public long getConversationId() {
    return conversationId;
  }

  public void setConversationId(long conversationId) {
    this.conversationId = conversationId;
  }
}
