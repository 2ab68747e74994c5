/*
 * Builds the body of a request that changes the admins of one conversation: the conversation id
 * plus optional lists of ids to add as admins and to remove. Each list becomes a JSON array only
 * when it is non-null and non-empty, so an unchanged side is left out of the body rather than sent
 * empty.
 */
package app.request;

import java.util.List;
import java.util.Objects;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import api.RequestFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateConversationAdminsRequest extends BaseRequest {

  public final String logTag;

  public long conversationId;
  /**
   * Kept by reference; changes the caller makes to the list before buildJson show up in the body.
   */
  public @Nullable List<Long> addedAdminIds;
  public @Nullable List<Long> removedAdminIds;

  public UpdateConversationAdminsRequest() {
    super();
    this.logTag = UpdateConversationAdminsRequest.class.getSimpleName();
  }

  public UpdateConversationAdminsRequest( long memberId ) {
    this();
    setMemberId(memberId);
  }

  public void setConversationId( long conversationId ) {
    this.conversationId = conversationId;
  }

  public void setAddedAdminIds( @Nullable List<Long> addedMemberIds ) {
    this.addedAdminIds = addedMemberIds;
  }

  public void setRemovedAdminIds( @Nullable List<Long> removedMemberIds ) {
    this.removedAdminIds = removedMemberIds;
  }

  public long getConversationId() {
    return conversationId;
  }

  public @Nullable List<Long> getAddedAdminIds() {
    return addedAdminIds;
  }

  public @Nullable List<Long> getRemovedAdminIds() {
    return removedAdminIds;
  }

  public UpdateConversationAdminsRequest withConversationId( long conversationId ) {
    setConversationId(conversationId);
    return this;
  }

  public UpdateConversationAdminsRequest withAddedAdminIds( @Nullable List<Long> addedMembers ) {
    setAddedAdminIds(addedMembers);
    return this;
  }

  public UpdateConversationAdminsRequest withRemovedAdminIds( @Nullable List<Long> removedMembers ) {
    setRemovedAdminIds(removedMembers);
    return this;
  }

  @Override
  public boolean equals( Object o ) {
    if( this == o ) return true;
    if( o == null || (getClass() != o.getClass()) ) return false;
    if( ! super.equals(o) ) return false;
    UpdateConversationAdminsRequest that = ((UpdateConversationAdminsRequest)o);
    // Lists are compared element by element in order, so [1, 2] and [2, 1] make unequal requests.
    return (
      (this.conversationId == that.conversationId) &&
      Objects.equals(this.addedAdminIds, that.addedAdminIds) &&
      Objects.equals(this.removedAdminIds, that.removedAdminIds)
    );
  }

  @Override
  public int hashCode() {
    return Objects.hash(
      super.hashCode(),
      this.conversationId,
      this.addedAdminIds,
      this.removedAdminIds
    );
  }

  @Override
  public void setAction( String action ) {
    this.action = RequestFactory.buildAction(
      action,
      "UpdateConversationAdmins"
    );
  }

  @Override
  public @Nullable JSONObject buildJson( final boolean encrypted ) {
    try {
      final JSONObject request = super.buildJson(encrypted);
      // Sent as 0 when conversationId was never set.
      request.put("ConversationId", conversationId);
      // Example: addedAdminIds [5, 7] with removedAdminIds null gives ConversationId plus
      // AddedParticipantAdminIds [5, 7] and no removed key.
      if( addedAdminIds != null && ! addedAdminIds.isEmpty() ) {
        final JSONArray addedIds = new JSONArray();
        for( Long id : addedAdminIds ) {
          addedIds.put(id);
        }
        request.put("AddedParticipantAdminIds", addedIds);
      }
      // The two lists are not compared with each other; an id present in both is sent in both
      // arrays.
      if( removedAdminIds != null && ! removedAdminIds.isEmpty() ) {
        final JSONArray removedIds = new JSONArray();
        for( Long id : removedAdminIds ) {
          removedIds.put(id);
        }
        request.put("RemovedParticipantAdminIds", removedIds);
      }
      return request;
    } catch( Exception e ) {
      // Logged under the Message category at error level; the method then returns null.
      Logger3.logError(logTag, LogCategory.Message, e.toString());
    }
    return null;
  }
}
