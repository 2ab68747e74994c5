/*
 * Describes a request for another member's profile as JSON: buildJson takes the body built by
 * GetMyProfileRequest and adds the contact's id, and setAction pins the action to the
 * GetContactProfile name. Equality and hashing extend the parent's with that id.
 */
package app.request;

import java.util.Objects;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import api.RequestFactory;
import org.json.JSONObject;

public class GetContactProfileRequest extends GetMyProfileRequest {

  public final String logTag;

  /**
   * Contact id sent as memberId; only setMemberId6 and withMemberId assign it.
   */
  public long memberId4;

  public GetContactProfileRequest() {
    super();
    this.logTag = GetContactProfileRequest.class.getSimpleName();
  }

  public GetContactProfileRequest( long memberId ) {
    this();
    // The id goes to the inherited setMemberId, not to setMemberId6.
    setMemberId(memberId);
  }

  public long getMemberId4() {
    return memberId4;
  }

  public void setMemberId6( long memberId4 ) {
    this.memberId4 = memberId4;
  }

  public GetContactProfileRequest withMemberId( long memberId ) {
    setMemberId6(memberId);
    return this;
  }

  @Override
  public boolean equals( Object o ) {
    if( this == o ) return true;
    if( o == null || (getClass() != o.getClass()) ) return false;
    if( ! super.equals(o) ) return false;
    GetContactProfileRequest that = ((GetContactProfileRequest)o);
    return ((this.memberId4 == that.memberId4));
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), this.memberId4);
  }

  @Override
  public void setAction( String action ) {
    this.action = RequestFactory.buildAction(
      action,
      "GetContactProfile"
    );
  }

  @Override
  public @Nullable JSONObject buildJson( final boolean encrypted ) {
    try {
      JSONObject request = super.buildJson(encrypted);
      // Lower-case key, unlike the MemberId key that GetMemberDetailsRequest writes.
      request.put("memberId", memberId4);
      return request;
    } catch( Exception e ) {
      // A failure in the parent builder or in put is only logged as a network warning; the method
      // then returns null, so callers must check for it.
      Logger3.logWarning(logTag, LogCategory.Network, e.toString());
    }
    return null;
  }
}
