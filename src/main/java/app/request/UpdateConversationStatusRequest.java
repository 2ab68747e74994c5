package app.request;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import java.util.Objects;
import org.json.JSONObject;
import conversation.ConversationStatus;
import api.RequestFactory;

public class UpdateConversationStatusRequest extends BaseRequest {
  public final String logTag           = UpdateConversationStatusRequest.class.getSimpleName();

  /**
   * Boxed id. getConversationId unboxes it and throws NullPointerException while it is unset.
   */
  public Long                conversationId;
  public ConversationStatus  status;

  /**
   * Constructor for required parameters not otherwise specified
   * @param  memberId  Member id for this request
   */
  public UpdateConversationStatusRequest(long memberId) {
    this();
    setMemberId(memberId);
  }

  /**
   * Constructor for those objects that will have all default parameters - you will need to populate values into the object after creation
   */
  public UpdateConversationStatusRequest() {

  }

  public void setStatus(ConversationStatus status) {
    this.status = status;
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
    UpdateConversationStatusRequest that = (UpdateConversationStatusRequest) obj;
    return Objects.equals(conversationId, that.conversationId) && status == that.status;
  }

  /**
   * Returns a hash code for this object.
   * @return A hash code for the object.
   */
  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), conversationId, status);
  }

  /**
   * Sets action for this request
   */
  @Override
  public void setAction(String action) {
    this.action = RequestFactory.create(action, "UpdateConversationStatus");
  }

  /**
   * Returns a {@link JSONObject} representation of this {@link UpdateConversationStatusRequest} object
   * @return The returned {@link JSONObject} instance
   */
  @Nullable
  @Override
  public JSONObject buildJson(boolean isProLogin) {
    try {
      JSONObject o = super.buildJson(isProLogin);
      // A null conversationId removes the key instead of sending null.
      o.put("ConversationId", conversationId);
      // Status is sent by constant name, so renaming a ConversationStatus constant changes the
      // value sent. A null status throws here, and the catch turns that into a null result.
      o.put("Status", status.name());
      return o;
    } catch (Exception e) {
      Logger3.debug(logTag, LogCategory.Message, e.toString());
      return null;
    }
  }

  public UpdateConversationStatusRequest withConversationId(Long conversationId) {
    setConversationId(conversationId);
    return this;
  }

  public UpdateConversationStatusRequest withStatus(ConversationStatus status) {
    setStatus(status);
    return this;
  }

  public long getConversationId() {
    return conversationId;
  }

  public ConversationStatus getStatus() {
    return status;
  }
  
  public void setConversationId(Long conversationId) {
    this.conversationId = conversationId;
  }
}
