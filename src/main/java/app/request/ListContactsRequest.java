/*
 * Holds paging, sync and sort options for a contacts listing and turns them into a nested Filter
 * object in buildJson. The constructor sets the defaults (page 1 of 200, ascending, no explicit
 * includeDeleted), callers adjust them through the fluent with methods, and buildJson reads the
 * fields when the body is built. includeFlag, flagEnabled and memberIds take part in equality but
 * are not written to the JSON.
 */
package app.request;

import java.util.List;
import java.util.Objects;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import api.RequestFactory;
import org.json.JSONObject;

public class ListContactsRequest extends BaseRequest {

  public final String logTag;

  public int pageIndex;
  public int pageSize;
  public String lastUpdate;
  public boolean includeFlag;
  public ContactSortDirection sortDirection;
  public @Nullable List<Long> memberIds;

  public boolean flagEnabled;
  /**
   * Tri-state: null leaves includeDeleted out of the filter, while true or false is sent as given.
   */
  public @Nullable Boolean includeDeleted;

  public ListContactsRequest() {
    super();
    this.logTag = ListContactsRequest.class.getSimpleName();

    // Defaults:
    this.pageIndex = 1;
    // Paging starts at index 1 with 200 entries a page; setPageIndex moves to later pages.
    this.pageSize = 200;
    this.includeDeleted = null;
    this.sortDirection = ContactSortDirection.Ascending;
    this.flagEnabled = false;
    this.memberIds = null;
  }

  public ListContactsRequest( long memberId ) {
    this();
    setMemberId(memberId);
  }

  public static enum ContactSortDirection { Ascending, Descending }

  public ListContactsRequest withLastUpdate( String lastUpdate ) {
    setLastUpdate(lastUpdate);
    return this;
  }

  public ListContactsRequest withIncludeFlag( boolean includeFlag ) {
    setIncludeFlag(includeFlag);
    return this;
  }

  public ListContactsRequest withSortDirection( ContactSortDirection sortDirection ) {
    setSortDirection(sortDirection);
    return this;
  }

  public ListContactsRequest withMemberIds( List<Long> memberIds ) {
    setMemberIds(memberIds);
    return this;
  }

  public ListContactsRequest withIncludeDeleted( @Nullable Boolean includeDeleted ) {
    setIncludeDeleted(includeDeleted);
    return this;
  }

  public ListContactsRequest withFlagEnabled( boolean flagEnabled ) {
    setFlagEnabled(flagEnabled);
    return this;
  }

//@formatter:off
  public void setIncludeFlag( boolean includeFlag )                   { this.includeFlag = includeFlag; }
  public void setFlagEnabled( boolean flagEnabled )                   { this.flagEnabled = flagEnabled; }
  public void setIncludeDeleted( @Nullable Boolean includeDeleted )   { this.includeDeleted = includeDeleted; }
  /**
   * Ties includeDeleted to whether a lastUpdate is set: with any lastUpdate string it becomes
   * true, with null it becomes false. It reads the current value, so call it after setLastUpdate;
   * a later setLastUpdate does not update it.
   */
  public void syncIncludeDeleted()                                    { this.includeDeleted = (this.lastUpdate != null); }
  public void setLastUpdate( String lastUpdate )                      { this.lastUpdate = lastUpdate; }
  public void setMemberIds( List<Long> memberIds )                    { this.memberIds = memberIds; }
  public void setSortDirection( ContactSortDirection sortDirection )  { this.sortDirection = sortDirection; }
  public void setPageIndex( int pageIndex )                           { this.pageIndex = pageIndex; }
  public int getPageIndex()                                           { return pageIndex; }
  public int getPageSize()                                            { return pageSize; }
  public boolean isIncludeFlag()                                      { return includeFlag; }
  public boolean isFlagEnabled()                                      { return flagEnabled; }
  public @Nullable Boolean getIncludeDeleted()                        { return includeDeleted; }
  public @Nullable List<Long> getMemberIds()                          { return memberIds; }
//@formatter:on

  @Override
  public boolean equals( Object o ) {
    // Compares the base fields and every option except includeDeleted, so two requests that differ
    // only in includeDeleted are equal and hash alike.
    if( this == o ) return true;
    if( o == null || (getClass() != o.getClass()) ) return false;
    if( ! super.equals(o) ) return false;
    ListContactsRequest that = ((ListContactsRequest)o);
    return (
      (this.pageIndex == that.pageIndex) &&
      (this.pageSize == that.pageSize) &&
      (this.includeFlag == that.includeFlag) &&
      (this.flagEnabled == that.flagEnabled) &&
      Objects.equals(this.lastUpdate, that.lastUpdate) &&
      (this.sortDirection == that.sortDirection) &&
      Objects.equals(this.memberIds, that.memberIds)
    );
  }

  @Override
  public int hashCode() {
    return Objects.hash(
      super.hashCode(),
      this.pageIndex,
      this.pageSize,
      this.lastUpdate,
      this.includeFlag,
      this.sortDirection,
      this.flagEnabled,
      this.memberIds
    );
  }

  @Override
  public void setAction( String action ) {
    this.action = RequestFactory.buildAction(
      action,
      "ListContacts"
    );
  }

  @Override
  public @Nullable JSONObject buildJson( final boolean encrypted ) {
    try {
      final JSONObject request = super.buildJson(encrypted);
      final JSONObject filter = new JSONObject();
      if( this.includeDeleted != null ) {
        filter.put("includeDeleted", this.includeDeleted);
      }
      // Hidden contacts are requested on every call, whatever the fields say.
      filter.put("includeHidden", true);
      // org.json's put removes the key for a null value, so without a lastUpdate the filter
      // carries no lastUpdate entry.
      filter.put("lastUpdate", lastUpdate);
      filter.put("pageIndex", pageIndex);
      filter.put("pageSize", pageSize);
      final JSONObject sortOption = new JSONObject();
      // The sort object holds the direction enum and the fixed CreatedTime column; the enum
      // constant itself is stored as the value.
      sortOption.put("sortOption.orderType", sortDirection);
      sortOption.put("sortOption.orderColumn", "CreatedTime");
      filter.put("SortOption", sortOption);
      request.put("Filter", filter);
      return request;
    } catch( Exception e ) {
      // Any JSON failure is logged as a network warning and null is returned.
      Logger3.logWarning(logTag, LogCategory.Network, e.toString());
    }
    return null;
  }
}
