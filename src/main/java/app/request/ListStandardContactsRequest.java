/*
 * Describes one page of a standard contacts listing and builds it into a Filter object for the
 * request body. Paging starts at page 1 of 200 in ascending order; callers set a lastUpdate for
 * incremental reads and step through pages with setPageIndex. Deleted and hidden entries are
 * requested on every call and the sort column is always CreatedTime.
 */
package app.request;

import java.util.Objects;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.ListMessagesRequest.SortOrder;
import api.RequestFactory;
import org.json.JSONObject;

public class ListStandardContactsRequest extends BaseRequest {

  public final String logTag;

  public int pageIndex;
  /**
   * Default 200; this class has no setter for it, so only direct field access changes it.
   */
  public int pageSize;
  public SortOrder orderType;
  public String lastUpdate;

  public ListStandardContactsRequest() {
    super();
    this.logTag = ListStandardContactsRequest.class.getSimpleName();

    this.pageIndex = 1;
    this.pageSize = 200;
    this.orderType = SortOrder.Ascending;
  }

  public ListStandardContactsRequest( long memberId ) {
    this();
    setMemberId(memberId);
  }

  public ListStandardContactsRequest withOrderType( SortOrder orderType ) {
    setOrderType(orderType);
    return this;
  }

  public ListStandardContactsRequest withLastUpdate( String lastUpdate ) {
    setLastUpdate(lastUpdate);
    return this;
  }

  public void setOrderType( SortOrder orderType ) {
    this.orderType = orderType;
  }

  @SuppressWarnings("WeakerAccess")
  public void setPageIndex( int pageIndex ) {
    this.pageIndex = pageIndex;
  }

  public void setLastUpdate( String lastUpdate ) {
    this.lastUpdate = lastUpdate;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public int getPageSize() {
    return pageSize;
  }
  @Override
  public boolean equals( Object o ) {
    if( this == o ) return true;
    if( o == null || (getClass() != o.getClass()) ) return false;
    if( ! super.equals(o) ) return false;
    ListStandardContactsRequest that = ((ListStandardContactsRequest)o);
    // Equality covers paging, lastUpdate and orderType on top of the base fields.
    return (
      (this.pageIndex == that.pageIndex) &&
      (this.pageSize == that.pageSize) &&
      Objects.equals(this.lastUpdate, that.lastUpdate) &&
      (this.orderType == that.orderType)
    );
  }

  @Override
  public int hashCode() {
    return Objects.hash(
      super.hashCode(),
      this.pageIndex,
      this.pageSize,
      this.lastUpdate,
      this.orderType
    );
  }

  @Override
  public void setAction( String action ) {
    this.action = RequestFactory.buildAction(
      action,
      "ListStandardContacts"
    );
  }

  @Override
  public @Nullable JSONObject buildJson( final boolean encrypted ) {
    try {
      final JSONObject request = super.buildJson(encrypted);
      final JSONObject filter = new JSONObject();
      // Unlike ListContactsRequest there is no tri-state here: includeDeleted is sent as true on
      // every call.
      filter.put("includeDeleted", true);
      filter.put("includeHidden", true);
      // A null lastUpdate leaves the key out, because org.json's put removes entries for null.
      filter.put("lastUpdate", lastUpdate);
      filter.put("pageIndex", pageIndex);
      filter.put("pageSize", pageSize);
      final JSONObject sortOption = new JSONObject();
      // orderType is stored as the SortOrder constant; only the direction can be changed, the
      // column is fixed.
      sortOption.put("orderType", orderType);
      sortOption.put("orderColumn", "CreatedTime");
      filter.put("SortOption", sortOption);
      request.put("Filter", filter);
      return request;
    } catch( Exception e ) {
      // Failures end in a network warning and a null result.
      Logger3.logWarning(logTag, LogCategory.Network, e.toString());
    }
    return null;
  }
}
