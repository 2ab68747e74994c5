package app.request;

import app.chat.model.LogCategory;
import app.log.Logger3;
import java.util.Objects;
import org.json.JSONObject;
import androidx.annotation.Nullable;
import api.RequestFactory;

/**
 * Carries conversationId, lastMessageId and the markAsOpen flag. markAsOpen defaults to false.
 */
public class UpdateIpMessageStatusRequest extends BaseRequest {
  public final String logTag           = UpdateIpMessageStatusRequest.class.getSimpleName();

  public long conversationId;
  public long lastMessageId;
  public boolean markAsOpen = false;

  /**
   * Constructor for required parameters not otherwise specified
   * @param  memberId  Member id for this request
   */
  public UpdateIpMessageStatusRequest(long memberId) {
    this();
    setMemberId(memberId);
  }

  /**
   * Constructor for those objects that will have all default parameters - you will need to populate values into the object after creation
   */
  public UpdateIpMessageStatusRequest() {

  }

  /**
   * Copy constructor. Only the three fields and the member id are taken from other. Nothing else
   * is carried over, so the action must be set again on the copy.
   */
  public UpdateIpMessageStatusRequest(UpdateIpMessageStatusRequest other) {
    withConversationId(other.getConversationId());
    withLastMessageId(other.getLastMessageId());
    withMarkAsOpen(other.isMarkAsOpen());
    setMemberId(other.getMemberId());
  }

  public UpdateIpMessageStatusRequest withMarkAsOpen(boolean markAsOpen) {
    this.markAsOpen = markAsOpen;
    return this;
  }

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
    UpdateIpMessageStatusRequest that = (UpdateIpMessageStatusRequest) obj;
    return conversationId == that.conversationId && lastMessageId == that.lastMessageId && markAsOpen == that.markAsOpen;
  }

  /**
   * @return A hash code for the object.
   */
  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal requests hash alike.
    return Objects.hash(super.hashCode(), conversationId, lastMessageId, markAsOpen);
  }

  /**
   * Sets action for this request
   */
  @Override
  public void setAction(String action) {
    this.action = RequestFactory.create(action, "UpdateIpMessageStatus");
  }

  /**
   * Returns a {@link JSONObject} representation of this {@link UpdateIpMessageStatusRequest} object
   * @return The returned {@link JSONObject} instance
   */
  @Nullable
  @Override
  public JSONObject buildJson(boolean isProLogin) {
    try {
      JSONObject o = super.buildJson(isProLogin);
      // ConversationId is left out for zero or negative ids, so a request still at the default of
      // 0 goes out without it. lastMessageId and markAsOpen are always written.
      if (conversationId > 0) o.put("ConversationId", conversationId);
      o.put("LastMessageId", lastMessageId);
      o.put("MarkAsOpen",markAsOpen);
      return o;
    } catch (Exception e) {
      Logger3.debug(logTag, LogCategory.Message, e.toString());
      return null;
    }
  }

  public long getConversationId() {
    return conversationId;
  }

  public long getLastMessageId() {
    return lastMessageId;
  }

  public boolean isMarkAsOpen() {
    return markAsOpen;
  }

  public UpdateIpMessageStatusRequest withConversationId(long conversationId) {
    this.conversationId = conversationId;
    return this;
  }

  public UpdateIpMessageStatusRequest withLastMessageId(long lastMessageId) {
    this.lastMessageId = lastMessageId;
    return this;
  }
}
