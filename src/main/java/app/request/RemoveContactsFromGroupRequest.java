/*
 * Builds the body of a request that removes members from a group: the group id plus a JSON array
 * of member ids. The setter keeps the caller's list by reference, and buildJson copies its
 * elements into a new array on each call.
 */
package app.request;

import java.util.ArrayList;
import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import api.RequestFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveContactsFromGroupRequest extends BaseRequest {

  public final String logTag;

  public long groupId;
  /**
   * Null until set; buildJson copes with null or empty by sending an empty array.
   */
  public ArrayList<Long> memberIds;

  public RemoveContactsFromGroupRequest() {
    super();
    this.logTag = RemoveContactsFromGroupRequest.class.getSimpleName();
  }

  public RemoveContactsFromGroupRequest( long memberId ) {
    this();
    setMemberId(memberId);
  }

  public void setGroupId( long groupId ) {
    this.groupId = groupId;
  }

  public void setMemberIds( ArrayList<Long> memberIds ) {
    this.memberIds = memberIds;
  }

  public long getGroupId() {
    return groupId;
  }

  public ArrayList<Long> getMemberIds() {
    return memberIds;
  }

  public RemoveContactsFromGroupRequest withGroupId( long groupId ) {
    setGroupId(groupId);
    return this;
  }

  public RemoveContactsFromGroupRequest withMemberIds( ArrayList<Long> members ) {
    setMemberIds(members);
    return this;
  }

  @Override
  public boolean equals( Object o ) {
    if( this == o ) return true;
    if( o == null || (getClass() != o.getClass()) ) return false;
    if( ! super.equals(o) ) return false;
    RemoveContactsFromGroupRequest that = ((RemoveContactsFromGroupRequest)o);
    // Equality compares groupId and the id lists element by element, in order.
    return (
      (this.groupId == that.groupId) &&
      Objects.equals(this.memberIds, that.memberIds)
    );
  }

  @Override
  public int hashCode() {
    return Objects.hash(
      super.hashCode(),
      this.memberIds,
      this.groupId
    );
  }

  @Override
  public void setAction( String action ) {
    this.action = RequestFactory.buildAction(
      action,
      "RemoveContactsFromGroup"
    );
  }

  private @NonNull JSONArray buildMemberIdArray() {
    JSONArray idArray = new JSONArray();
    // A null or empty list is reported with a stack trace through a new exception that is logged,
    // not thrown, and the request still goes out with an empty MemberIds array.
    if( memberIds == null || memberIds.isEmpty() ) {
      Logger3.logWithException(logTag, LogCategory.Network, "Array of member IDs is empty or null", new Exception("Array of member IDs to add to contacts is empty"));
      return idArray;
    }
    // Ids keep list order, so the list [3, 9] becomes the JSON array [3, 9].
    for( Long id : memberIds ) {
      idArray.put(id);
    }
    return idArray;
  }

  @Override
  public @Nullable JSONObject buildJson( final boolean encrypted ) {
    try {
      JSONObject request = super.buildJson(encrypted);
      request.put("GroupId", groupId);
      request.put("MemberIds", buildMemberIdArray());
      return request;
    } catch( Exception e ) {
      // Failures are logged at error level and null is returned.
      Logger3.logError(logTag, LogCategory.Network, e.toString());
    }
    return null;
  }
}
