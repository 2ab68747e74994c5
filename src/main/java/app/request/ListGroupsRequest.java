/*
 * Holds the options of a group listing and builds them into a Filter object with a nested
 * SortOption for the request body. The constructor's defaults give page 1 of 64, contact groups,
 * and no sort or includeDeleted entry; the with methods change them in place and return the same
 * object, and buildJson reads them when the body is built. mode and forced stay on the client and
 * take no part in equality.
 */
package app.request;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import api.RequestFactory;
import org.json.JSONObject;

public class ListGroupsRequest extends BaseRequest {

  public final String logTag;

  public int pageSize;
  public int pageIndex;
  public @Nullable SortDirection orderType;
  public @Nullable SortColumn orderColumn;
  /**
   * Final and assigned only in the constructor, so every instance lists ContactGroups.
   */
  public final @NonNull GroupType groupType;
  public @Nullable String title;
  public @Nullable Boolean includeDeleted;
  public @Nullable String lastUpdate;

  public boolean flagEnabled;
  /** Client side only, set by a forced group sync (not sent). */
  public int mode;
  public boolean forced;

  public ListGroupsRequest() {
    super();
    this.logTag = ListGroupsRequest.class.getSimpleName();

    // Defaults:
    this.title = null;
    this.includeDeleted = null;
    // Null sort fields are left out of SortOption, which is then sent as an empty object.
    this.orderType = null;
    this.orderColumn = null;
    this.pageIndex = 1;
    this.pageSize = 64;
    this.groupType = GroupType.ContactGroups;
  }

  public ListGroupsRequest( long memberId ) {
    this();
    setMemberId(memberId);
  }

  public static enum GroupType { UserGroups, PolicyGroups, ContactGroups }

  public static enum SortDirection { Ascending, Descending }

  public static enum SortColumn { id, CreatedTime }

  public void setLastUpdate( @Nullable String lastUpdate ) {
    this.lastUpdate = lastUpdate;
  }

  public ListGroupsRequest withLastUpdate( @Nullable String lastUpdate ) {
    setLastUpdate(lastUpdate);
    return this;
  }

  public void setIncludeDeleted( @Nullable Boolean includeDeleted ) {
    this.includeDeleted = includeDeleted;
  }

  // includeDeleted follows whether a lastUpdate is set
  public void syncIncludeDeleted() {
    // With lastUpdate set to any string the result is true and only null gives false; a later
    // setLastUpdate call does not update it.
    this.includeDeleted = (this.lastUpdate != null);
  }

  public ListGroupsRequest withIncludeDeleted( @Nullable Boolean includeDeleted ) {
    setIncludeDeleted(includeDeleted);
    return this;
  }

  /**
   * Fluent form of syncIncludeDeleted; chain it after withLastUpdate so it sees the intended
   * value.
   */
  public ListGroupsRequest withSyncedIncludeDeleted() {
    syncIncludeDeleted();
    return this;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public void setPageIndex( int pageIndex ) {
    this.pageIndex = pageIndex;
  }

  public ListGroupsRequest withPageIndex( int pageIndex ) {
    setPageIndex(pageIndex);
    return this;
  }

  public void setFlagEnabled( boolean flagEnabled ) {
    this.flagEnabled = flagEnabled;
  }

  public ListGroupsRequest withFlagEnabled( boolean flagEnabled ) {
    setFlagEnabled(flagEnabled);
    return this;
  }

  public int getPageSize() {
    return pageSize;
  }

  public @Nullable String getLastUpdate() {
    return lastUpdate;
  }

  public @Nullable Boolean getIncludeDeleted() {
    return includeDeleted;
  }

  public boolean isFlagEnabled() {
    return flagEnabled;
  }

  @Override
  public boolean equals( Object o ) {
    if( this == o ) return true;
    if( o == null || (getClass() != o.getClass()) ) return false;
    if( ! super.equals(o) ) return false;
    ListGroupsRequest that = ((ListGroupsRequest)o);
    // Equality and hashing cover every sent field plus flagEnabled, but not mode or forced.
    return (
      (this.flagEnabled == that.flagEnabled) &&
      (this.pageIndex == that.pageIndex) &&
      (this.pageSize == that.pageSize) &&
      this.groupType.equals(that.groupType) &&
      Objects.equals(this.title, that.title) &&
      Objects.equals(this.includeDeleted, that.includeDeleted) &&
      (this.orderType == that.orderType) &&
      (this.orderColumn == that.orderColumn) &&
      Objects.equals(this.lastUpdate, that.lastUpdate)
    );
  }

  @Override
  public int hashCode() {
    return Objects.hash(
      super.hashCode(),
      this.groupType,
      this.title,
      this.includeDeleted,
      this.orderType,
      this.orderColumn,
      this.lastUpdate,
      this.flagEnabled,
      this.pageIndex,
      this.pageSize
    );
  }

  @Override
  public void setAction( String action ) {
    this.action = RequestFactory.buildAction(
      action,
      "ListGroups"
    );
  }

  @Override
  public @Nullable JSONObject buildJson( final boolean encrypted ) {
    try {
      final JSONObject request = super.buildJson(encrypted);
      final JSONObject filter = new JSONObject();
      filter.put("groupType", groupType);
      if( this.title != null ) {
        // Only the title goes through the inherited putField, which receives the encrypted flag;
        // the other filter values are put directly.
        putField("title", this.title, filter, encrypted);
      }
      if( this.includeDeleted != null )   filter.put("includeDeleted", this.includeDeleted);
      // With lastUpdate null, org.json's put drops the key instead of storing null.
      filter.put("lastUpdate", lastUpdate);
      filter.put("pageIndex", pageIndex);
      filter.put("pageSize", pageSize);
      final JSONObject sortOption = new JSONObject();
      if( this.orderType != null )        sortOption.put("orderType", this.orderType);
      if( this.orderColumn != null )      sortOption.put("orderColumn", this.orderColumn);
      filter.put("SortOption", sortOption);
      request.put("Filter", filter);
      return request;
    } catch( Exception e ) {
      // Failures are logged as network warnings and null is returned.
      Logger3.logWarning(logTag, LogCategory.Network, e.toString());
    }
    return null;
  }
}
