package app.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import java.util.Objects;
import org.json.JSONObject;
import api.RequestFactory;

public class UpdateConversationDetailsRequest extends BaseRequest {
  public final String logTag           = UpdateConversationDetailsRequest.class.getSimpleName();

  /**
   * Boxed so it can stay unset. getConversationId unboxes it and throws NullPointerException while
   * it is null.
   */
  public Long conversationId;
  @Nullable
  public String subject;
  /**
   * Must never be null. The empty default is still sent as Language when no language is chosen.
   */
  @NonNull
  public String language = "";

  /**
   * Constructor for required parameters not otherwise specified
   * @param  memberId  Member id for this request
   */
  public UpdateConversationDetailsRequest(long memberId) {
    this();
    setMemberId(memberId);
  }

  /**
   * Constructor for those objects that will have all default parameters - you will need to populate values into the object after creation
   */
  public UpdateConversationDetailsRequest() {

  }

  public void setSubject(@Nullable String subject) {
    this.subject = subject;
  }

  public UpdateConversationDetailsRequest withSubject(@Nullable String subject) {
    setSubject(subject);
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
    UpdateConversationDetailsRequest that = (UpdateConversationDetailsRequest) obj;
    return Objects.equals(conversationId, that.conversationId) && Objects.equals(subject, that.subject) && Objects
        .equals(language, that.language);
  }

  /**
   * Returns a hash code for this object.
   * @return A hash code for the object.
   */
  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), conversationId, subject, language);
  }

  /**
   * Sets action for this request
   */
  @Override
  public void setAction(String action) {
    this.action = RequestFactory.create(action, "UpdateConversationDetails");
  }

  /**
   * Returns a {@link JSONObject} representation of this {@link UpdateConversationDetailsRequest} object
   * @return The returned {@link JSONObject} instance
   */
  @Nullable
  @Override
  public JSONObject buildJson(boolean isProLogin) {
    try {
      JSONObject o = super.buildJson(isProLogin);
      // A null conversationId goes through put(String, Object), which removes the key, so
      // ConversationId is then absent.
      o.put("ConversationId", conversationId);
      // Subject is written only when non-null, through the base putString helper that also
      // receives the login flag.
      if (subject != null) putString("Subject", subject, o, isProLogin);
      o.put("Language", language);
      return o;
    } catch (Exception e) {
      // Failures are logged at debug level and return null.
      Logger3.debug(logTag, LogCategory.Message, e.toString());
      return null;
    }
  }

  public UpdateConversationDetailsRequest withConversationId(Long conversationId) {
    setConversationId(conversationId);
    return this;
  }

  public long getConversationId() {
    return conversationId;
  }

  @NonNull
  public String getLanguage() {
    return language;
  }

  public void setConversationId(Long conversationId) {
    this.conversationId = conversationId;
  }

  public void setLanguage(@NonNull String language) {
    this.language = language;
  }

}
