package app.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import java.util.Objects;
import org.json.JSONObject;
import api.RequestFactory;

/**
 * Sends one message body to a conversation. createdTime takes part in equals and hashCode, but
 * buildJson does not write it.
 */
public class SendMessageRequest extends BaseRequest {
  public final String    logTag             = SendMessageRequest.class.getSimpleName();
  public long            conversationId;
  public boolean         urgent;
  public String          trackingId;
  public String          body;
  public long            createdTime;
  @Nullable public Long messagingTemplateId;
  @Nullable public Long          messageId;

  /**
   * Constructor for required parameters not otherwise specified
   * @param  memberId  Member id for this request
   */
  public SendMessageRequest(long memberId) {
    this();
    setMemberId(memberId);
  }

  /**
   * Constructor for those objects that will have all default parameters - you will need to populate values into the object after creation
   */
  public SendMessageRequest() {

  }

  public long getCreatedTime() {
    return createdTime;
  }

  public String getTrackingId() {
    return trackingId;
  }

  public boolean isUrgent() {
    return urgent;
  }

  public SendMessageRequest withBody(String body) {
    setBody(body);
    return this;
  }

  @NonNull
  public SendMessageRequest withMessageId(@Nullable Long messageId) {
    setMessageId(messageId);
    return this;
  }

  public SendMessageRequest withMessagingTemplateId(@Nullable Long messagingTemplateId) {
    setMessagingTemplateId(messagingTemplateId);
    return this;
  }

  public SendMessageRequest withCreatedTime(long createdTime) {
    setCreatedTime(createdTime);
    return this;
  }

  public void setConversationId(long conversationId) {
    this.conversationId = conversationId;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public void setMessageId(@Nullable Long messageId) {
    this.messageId = messageId;
  }

  public void setMessagingTemplateId(@Nullable Long messagingTemplateId) {
    this.messagingTemplateId = messagingTemplateId;
  }

  public void setCreatedTime(long createdTime) {
    this.createdTime = createdTime;
  }

  public void setTrackingId(String trackingId) {
    this.trackingId = trackingId;
  }

  public void setUrgent(boolean urgent) {
    this.urgent = urgent;
  }

  public SendMessageRequest withTrackingId(String trackingId) {
    setTrackingId(trackingId);
    return this;
  }
  public SendMessageRequest withUrgent(boolean urgent) {
    setUrgent(urgent);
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
    SendMessageRequest that = (SendMessageRequest) obj;
    return conversationId == that.conversationId && urgent == that.urgent && createdTime == that.createdTime && Objects.equals(trackingId, that.trackingId) && Objects.equals(messageId, that.messageId) && Objects.equals(body, that.body) && Objects.equals(messagingTemplateId, that.messagingTemplateId);
  }

  /**
   * Returns a hash code for this object.
   * @return A hash code for the object.
   */
  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), conversationId, urgent, trackingId, body, createdTime, messagingTemplateId, messageId);
  }

  /**
   * Sets action for this request
   */
  @Override
  public void setAction(String action) {
    this.action = RequestFactory.create(action, "SendMessage");
  }

  /**
   * Returns a {@link org.json.JSONObject} representation of this {@link app.request.SendMessageRequest} object
   * @return The returned {@link org.json.JSONObject} instance
   */
  @Nullable
  @Override
  public JSONObject buildJson(boolean isProLogin) {
    try {
      JSONObject o = super.buildJson(isProLogin);
      o.put("ConversationId", conversationId);
      // org.json removes a key that is put with null. A null trackingId therefore leaves
      // TrackingId out of the payload rather than sending a null value.
      o.put("TrackingId", trackingId);
      // The optional ids are written only when non-null. A value of zero still counts as set and
      // is sent.
      if (messageId != null) {
        o.put("MessageId", messageId);
      }
      // The body goes through the base putString helper, which is also given the login flag,
      // instead of a direct put.
      putString("Body", body, o, isProLogin);
      o.put("Urgent", urgent);
      if (messagingTemplateId != null) {
        o.put("MessagingTemplateId", messagingTemplateId);
      }
      return o;
    }
    catch (Exception e) {
      // Failures are logged at debug level and return null, so callers must handle a null payload.
      Logger3.debug(logTag, LogCategory.Message, e.toString());
      return null;
    }
  }

  public SendMessageRequest withConversationId(long conversationId) {
    setConversationId(conversationId);
    return this;
  }

  public long getConversationId() {
    return conversationId;
  }

  public String getBody() {
    return body;
  }

  @Nullable
  public Long getMessageId() {
    return messageId;
  }

  @Nullable
  public Long getMessagingTemplateId() {
    return messagingTemplateId;
  }

}
