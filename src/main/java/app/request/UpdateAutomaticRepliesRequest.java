/*
 * Holds an automatic-reply setting (on or off, a time window, and replies for inside and outside
 * the organization) and builds it into a request body. Times can be given as strings or as
 * millisecond timestamps; the timestamp setters also overwrite the string through
 * DateParser.formatTimestamp, and buildJson reads only the strings. The time window is sent only
 * when the setting is enabled, while both reply texts are always passed to putField.
 */
package app.request;

import java.util.Objects;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import api.RequestFactory;
import org.json.JSONObject;
import dates.DateParser;

public class UpdateAutomaticRepliesRequest extends BaseRequest {
  public final String logTag;

  public boolean enabled;
  public @Nullable String startTime;
  public @Nullable String endTime;
  public @Nullable String insideReply;
  public @Nullable String outsideReply;
  /**
   * Kept alongside startTime for callers; equality and hashing leave both timestamp fields out and
   * compare the strings.
   */
  public @Nullable Long startTimeMillis;
  public @Nullable Long endTimeMillis;

  public UpdateAutomaticRepliesRequest() {
    super();
    this.logTag = UpdateAutomaticRepliesRequest.class.getSimpleName();
  }

  public UpdateAutomaticRepliesRequest( long memberId ) {
    this();
    setMemberId(memberId);
  }

  public UpdateAutomaticRepliesRequest withEnabled( boolean enabled ) {
    setEnabled(enabled);
    return this;
  }

  public UpdateAutomaticRepliesRequest withInsideReply( @Nullable String insideReply ) {
    setInsideReply(insideReply);
    return this;
  }

  public UpdateAutomaticRepliesRequest withOutsideReply( @Nullable String outsideReply ) {
    setOutsideReply(outsideReply);
    return this;
  }

  public UpdateAutomaticRepliesRequest withStartTime( @Nullable String startTime ) {
    setStartTime(startTime);
    return this;
  }

  public UpdateAutomaticRepliesRequest withStartTimeMillis( @Nullable Long startTimeMillis ) {
    setStartTimeMillis(startTimeMillis);
    return this;
  }

  public UpdateAutomaticRepliesRequest withEndTime( @Nullable String endTime ) {
    setEndTime(endTime);
    return this;
  }

  public UpdateAutomaticRepliesRequest withEndTimeMillis( @Nullable Long endTimeMillis ) {
    setEndTimeMillis(endTimeMillis);
    return this;
  }

  public @Nullable String getStartTime() {
    return startTime;
  }

  public @Nullable String getEndTime() {
    return endTime;
  }

  public @Nullable String getInsideReply() {
    return insideReply;
  }

  public @Nullable String getOutsideReply() {
    return outsideReply;
  }

  public void setEnabled( boolean enabled ) {
    this.enabled = enabled;
  }

  public void setInsideReply( @Nullable String insideReply ) {
    this.insideReply = insideReply;
  }

  public void setOutsideReply( @Nullable String outsideReply ) {
    this.outsideReply = outsideReply;
  }

  public void setStartTime( @Nullable String startTime ) {
    this.startTime = startTime;
  }

  public void setStartTimeMillis( @Nullable Long startTimeMillis ) {
    this.startTimeMillis = startTimeMillis;
    // Call order matters: a later setStartTime replaces the formatted string but leaves
    // startTimeMillis, so the two can then differ.
    this.startTime = DateParser.formatTimestamp(startTimeMillis);
  }

  public void setEndTime( @Nullable String endTime ) {
    this.endTime = endTime;
  }

  public void setEndTimeMillis( @Nullable Long endTimeMillis ) {
    this.endTimeMillis = endTimeMillis;
    // Same rule as the start time: a later setEndTime overrides only the string.
    this.endTime = DateParser.formatTimestamp(endTimeMillis);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public @Nullable Long getStartTimeMillis() {
    return startTimeMillis;
  }

  public @Nullable Long getEndTimeMillis() {
    return endTimeMillis;
  }

  @Override
  public boolean equals( Object o ) {
    if( this == o ) return true;
    if( o == null || (getClass() != o.getClass()) ) return false;
    if( ! super.equals(o) ) return false;
    UpdateAutomaticRepliesRequest that = ((UpdateAutomaticRepliesRequest)o);
    // Equality and hashing use enabled, the two time strings and both replies.
    return (
      (this.enabled == that.enabled) &&
      Objects.equals(this.startTime, that.startTime) &&
      Objects.equals(this.endTime, that.endTime) &&
      Objects.equals(this.insideReply, that.insideReply) &&
      Objects.equals(this.outsideReply, that.outsideReply)
    );
  }

  @Override
  public int hashCode() {
    return Objects.hash(
      super.hashCode(),
      this.enabled,
      this.startTime,
      this.endTime,
      this.insideReply,
      this.outsideReply
    );
  }

  @Override
  public void setAction( String action ) {
    this.action = RequestFactory.buildAction(
      action,
      "UpdateMemberAutomaticReplies"
    );
  }

  @Override
  public @Nullable JSONObject buildJson( final boolean encrypted ) {
    // Called outside the try, so an exception from the base builder reaches the caller instead of
    // being logged.
    final JSONObject request = super.buildJson(encrypted);
    try {
      request.put("Enabled", enabled);
      // Example: enabled false with both times set gives only Enabled plus the two reply fields;
      // enabled true with startTime set and endTime empty adds StartTime only.
      if( enabled ) {
        if( startTime != null && ! startTime.isEmpty() ) {
          request.put("StartTime", startTime);
        }
        if( endTime != null && ! endTime.isEmpty() ) {
          request.put("EndTime", endTime);
        }
      }
      // Replies go through the inherited putField with the encrypted flag, whether or not enabled
      // is true.
      putField("InsideOrganizationResponse", insideReply, request, encrypted);
      putField("OutsideOrganizationResponse", outsideReply, request, encrypted);
      return request;
    } catch( Exception e ) {
      // Errors from put or putField are logged at error level and null is returned.
      Logger3.logError(logTag, LogCategory.Network, e.toString());
    }
    return null;
  }
}
