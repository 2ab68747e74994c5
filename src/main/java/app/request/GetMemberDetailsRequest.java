/*
 * Describes a member-details request as JSON: buildJson adds the member id under MemberId to the
 * common body from BaseRequest, and setAction fixes the action to the GetMemberDetails name. Two
 * requests are equal when their base parts and memberId3 match.
 */
package app.request;

import java.util.Objects;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import api.RequestFactory;
import org.json.JSONObject;

public class GetMemberDetailsRequest extends BaseRequest {
  public final String logTag;

  /**
   * Member id sent as MemberId; setMemberId5 and withMemberId assign it, but the id constructor
   * does not.
   */
  public long memberId3;

  public GetMemberDetailsRequest() {
    super();
    this.logTag = GetMemberDetailsRequest.class.getSimpleName();
  }

  public GetMemberDetailsRequest( long memberId ) {
    this();
    // The id goes to the inherited setMemberId, not to setMemberId5.
    setMemberId(memberId);
  }

  public long getMemberId3() {
    return memberId3;
  }

  public void setMemberId5( long memberId3 ) {
    this.memberId3 = memberId3;
  }

  public GetMemberDetailsRequest withMemberId( long memberId ) {
    setMemberId5(memberId);
    return this;
  }

  @Override
  public boolean equals( Object o ) {
    if( this == o ) return true;
    if( o == null || (getClass() != o.getClass()) ) return false;
    if( ! super.equals(o) ) return false;
    GetMemberDetailsRequest that = ((GetMemberDetailsRequest)o);
    return ((this.memberId3 == that.memberId3));
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), this.memberId3);
  }

  @Override
  public void setAction( String action ) {
    this.action = RequestFactory.buildAction(
      action,
      "GetMemberDetails"
    );
  }

  @Override
  public @Nullable JSONObject buildJson( final boolean encrypted ) {
    try {
      final JSONObject request = super.buildJson(encrypted);
      request.put("MemberId", memberId3);
      return request;
    } catch( Exception e ) {
      // Errors are logged as network warnings and the method returns null instead of a partial
      // body.
      Logger3.logWarning(logTag, LogCategory.Network, e.toString());
    }
    return null;
  }
}
