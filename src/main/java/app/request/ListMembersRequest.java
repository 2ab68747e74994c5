/*
 * Describes a member listing for one group, with paging, ordering and an optional lookup by
 * number, and builds it into a Filter object. The constructor sets page 1 of 1000, ordered
 * ascending by display name, and the fluent with methods adjust these. buildJson always writes the
 * group, paging and SortOption fields and adds the lookup fields only when mbn is set. members and
 * mode stay on the client: neither is written to the JSON.
 */
package app.request;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.ListMessagesRequest.SortOrder;
import members.MemberStatus;
import model.ContactKinds;
import api.RequestFactory;
import org.json.JSONObject;

public class ListMembersRequest extends BaseRequest {
  public final String logTag;

  public long groupId;
  public int pageSize;
  public int pageIndex;
  public @NonNull SortOrder orderType;
  public @NonNull MemberSortColumn orderColumn;
  public boolean flagEnabled;
  /**
   * Created empty by the constructor and replaced by no method here; addMembers appends to it,
   * clearMembers empties it, and getMembers hands out the same live list.
   */
  public @NonNull List<ContactKinds> members;
  /** Member lookup by number (incoming call from an unknown member, rerouted call). */
  public boolean includeHidden;
  /**
   * Sent as SearchText; inside buildJson a local JSONObject also named filter shadows this field.
   */
  public @Nullable String filter;
  /**
   * flags, status and mbn, together with includeHidden and filter, are sent only when mbn is
   * non-null.
   */
  public int flags;
  public @Nullable MemberStatus status;
  public @Nullable String mbn;
  /** Not sent: tells the caller what to do with the reply (the call event kind). */
  public int mode;

  public ListMembersRequest() {
    super();
    this.logTag = ListMembersRequest.class.getSimpleName();

    // Defaults:
    this.pageSize = 1000;
    this.pageIndex = 1;
    this.orderType = SortOrder.Ascending;
    this.orderColumn = MemberSortColumn.DisplayName;
    this.flagEnabled = false;
    this.members = new ArrayList<>();
  }

  public ListMembersRequest( long memberId ) {
    this();
    setMemberId(memberId);
  }

  public static enum MemberSortColumn { Id, FirstName, LastName, DisplayName }

//@formatter:off
  public void setGroupId( long groupId )                          { this.groupId = groupId; }
  public ListMembersRequest withGroupId( long groupId )           { setGroupId(groupId); return this; }
  public void setPageSize( int pageSize )                         { this.pageSize = pageSize; }
  public ListMembersRequest withPageSize( int pageSize )          { setPageSize(pageSize); return this; }
  public void setPageIndex( int pageIndex )                       { this.pageIndex = pageIndex; }
  public ListMembersRequest withPageIndex( int pageIndex )        { setPageIndex(pageIndex); return this; }
  public void setOrderType( @NonNull SortOrder orderType )          { this.orderType = orderType; }
  public ListMembersRequest withOrderType( @NonNull SortOrder orderType ) { setOrderType(orderType); return this; }
  public void setOrderColumn( @NonNull MemberSortColumn orderColumn )     { this.orderColumn = orderColumn; }
  public ListMembersRequest withOrderColumn( @NonNull MemberSortColumn orderColumn ) { setOrderColumn(orderColumn); return this; }
  public void setFlagEnabled( boolean flagEnabled )               { this.flagEnabled = flagEnabled; }
  public ListMembersRequest withFlagEnabled( boolean flagEnabled ) { setFlagEnabled(flagEnabled); return this; }

  public ListMembersRequest addMembers( @NonNull List<ContactKinds> members ) {
    // Duplicates are kept; an empty list leaves members unchanged.
    this.members.addAll(members);
    return this;
  }
  public void clearMembers() { this.members.clear(); }
  public long getGroupId()                 { return groupId; }
  public int getPageSize()                 { return pageSize; }
  public int getPageIndex()                { return pageIndex; }
  public @NonNull SortOrder getOrderType() { return orderType; }
  public @NonNull MemberSortColumn getOrderColumn() { return orderColumn; }
  public boolean isFlagEnabled()           { return flagEnabled; }
  public @NonNull List<ContactKinds> getMembers() { return members; }
//@formatter:on

  @Override
  public boolean equals( Object o ) {
    if( this == o ) return true;
    if( o == null || (getClass() != o.getClass()) ) return false;
    if( ! super.equals(o) ) return false;
    ListMembersRequest that = ((ListMembersRequest)o);
    // Equality and hashing cover groupId, paging, ordering, flagEnabled and members, not the
    // lookup fields or mode.
    return (
      (this.groupId == that.groupId) &&
      (this.pageSize == that.pageSize) &&
      (this.pageIndex == that.pageIndex) &&
      (this.flagEnabled == that.flagEnabled) &&
      (this.orderType == that.orderType) &&
      (this.orderColumn == that.orderColumn) &&
      this.members.equals(that.members)
    );
  }

  @Override
  public int hashCode() {
    return Objects.hash(
      super.hashCode(),
      this.groupId,
      this.pageSize,
      this.pageIndex,
      this.flagEnabled,
      this.orderType,
      this.orderColumn,
      this.members
    );
  }

  @Override
  public void setAction( String action ) {
    this.action = RequestFactory.buildAction(
      action,
      "ListMembers"
    );
  }

  @Override
  public @Nullable JSONObject buildJson( final boolean encrypted ) {
    try {
      final JSONObject request = super.buildJson(encrypted);
      final JSONObject filter = new JSONObject();
      // groupId is sent as 0 when it was never set.
      filter.put("GroupId", groupId);
      filter.put("PageIndex", pageIndex);
      filter.put("PageSize", pageSize);

      final JSONObject sortOption = new JSONObject();
      sortOption.put("OrderType", orderType);
      sortOption.put("OrderColumn", orderColumn);
      filter.put("SortOption", sortOption);
      // Lookup branch: with mbn set and status null, the filter gains Mbn, IncludeHidden,
      // SearchText and Flags but no Status; SearchText is also left out when filter is null, since
      // put with null removes the key.
      if( mbn != null ) {
        filter.put("Mbn", mbn);
        filter.put("IncludeHidden", includeHidden);
        filter.put("SearchText", this.filter);
        filter.put("Flags", flags);
        if( status != null ) filter.put("Status", status);
      }

      request.put("Filter", filter);
      return request;
    } catch( Exception e ) {
      // Logs a network warning and returns null on any failure.
      Logger3.logWarning(logTag, LogCategory.Network, e.toString());
    }
    return null;
  }
}
