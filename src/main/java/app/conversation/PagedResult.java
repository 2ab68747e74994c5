/*
 * Holds one page of ConversationItem entries with its paging counters and a version, and turns
 * them into JSON through JsonConvertible. toJson writes the items through putList and the counters
 * under their server key names. The version is kept for callers but is not written.
 */
package app.conversation;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONObject;

import response.JsonConvertible;

public class PagedResult implements JsonConvertible {
    /**
     * Starts empty; setItems replaces the list object rather than copying into it.
     */
    public ArrayList<ConversationItem> items = new ArrayList<>();
    public int pageIndex;
    public int pageSize;
    public int totalPages;
    public int totalRecords;
    public boolean lastPage;
    public long version;

    /**
     * Builds a new JSONObject with no parent part and suppresses the MissingSuperCall lint check.
     * Any exception from a put call goes to handleError, and the method returns null instead of a
     * partial object.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    @Nullable
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            putList("Items", this.items, json);
            putValue("TotalRecords", this.totalRecords, json);
            putValue("TotalPages", this.totalPages, json);
            putValue("PageSize", this.pageSize, json);
            putValue("PageIndex", this.pageIndex, json);
            putValue("IsLastPage", this.lastPage, json);

            return json;
        } catch (Exception ex) {
            handleError(ex);
            return null;
        }
    }

    public long getVersion() {
        return version;
    }

    public ArrayList<ConversationItem> getItems() {
        return items;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setItems(ArrayList<ConversationItem> items) {
        this.items = items;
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
}
