/*
 * A page of ContactKinds items with paging counters, a completion flag, a since-time and a
 * ListMembersRequest kept as paging. toJson adds the counters under TotalRecords, TotalPages,
 * PageSize, PageIndex and IsLastPage and the items under "Items" to the base JSON. complete,
 * sinceTime and paging are kept only in memory and are never written. All values are stored as
 * given, with no checks between them.
 */
package app.group2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import model.ContactKinds;

import app.request.ListMembersRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import response.BaseResponse;

public class PagedItems extends BaseResponse {
    /**
     * The field is marked non-null but has no initializer, so getPaging returns null until
     * setPaging has been called.
     */
    @NonNull
    public ListMembersRequest paging;

    /**
     * Starts empty so a new object returns an empty list; getItems returns this stored list
     * itself.
     */
    @NonNull
    public List<ContactKinds> items = new ArrayList<>();
    /**
     * Separate from lastPage; nothing in this class sets one from the other.
     */
    public boolean complete;
    public boolean lastPage;
    public int pageIndex;
    public int pageSize;
    /**
     * Stored and returned unchanged; this class does not convert or check it.
     */
    public long sinceTime;
    public int totalPages;
    public int totalRecords;

    @NonNull public List<ContactKinds> getItems() {
        return this.items;
    }

    public long getSinceTime() {
        return this.sinceTime;
    }

    @NonNull public ListMembersRequest getPaging() {
        return this.paging;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getTotalPages() {
        return this.totalPages;
    }

    public int getTotalRecords() {
        return this.totalRecords;
    }

    public boolean isComplete() {
        return this.complete;
    }

    public boolean isLastPage() {
        return this.lastPage;
    }

    public void setItems(@NonNull List<ContactKinds> items) {
        this.items = items;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setSinceTime(long sinceTime) {
        this.sinceTime = sinceTime;
    }

    public void setPaging(@NonNull ListMembersRequest paging) {
        this.paging = paging;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        try {
            // Builds on BaseResponse's JSON, and any failure, including one from putList, returns
            // null after handleException.
            JSONObject jsonObject = super.toJson();
            put("TotalRecords", this.totalRecords, jsonObject);
            put("TotalPages", this.totalPages, jsonObject);
            put("PageSize", this.pageSize, jsonObject);
            put("PageIndex", this.pageIndex, jsonObject);
            put("IsLastPage", this.lastPage, jsonObject);
            putList("Items", this.items, jsonObject);
            return jsonObject;
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }
}
