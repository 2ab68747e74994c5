/*
 * One page of groups with its paging counters, written to JSON with the list under "Items" and the
 * counters under TotalRecords, TotalPages, PageSize, PageIndex and IsLastPage. The counters are
 * stored exactly as given; nothing checks them against the list size or against each other, so a
 * page can claim 50 records while holding 3.
 */
package app.group2;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import response.JsonConvertible;

public class GroupPage implements JsonConvertible {
    /**
     * The int counters default to 0 and lastPage to false until set.
     */
    public int pageIndex;
    public int pageSize;
    public int totalPages;
    public int totalRecords;
    public boolean lastPage;

    /**
     * Starts empty so a new page returns an empty list rather than null.
     */
    @NonNull
    public List<GroupInfo> groups = new ArrayList<>();

    @Override
    @SuppressLint("MissingSuperCall")
    @Nullable
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // A failure in any helper returns null instead of a partial object, after handleException
        // has seen it.
        try {
            putList("Items", this.groups, jsonObject);
            put("TotalRecords", this.totalRecords, jsonObject);
            put("TotalPages", this.totalPages, jsonObject);
            put("PageSize", this.pageSize, jsonObject);
            put("PageIndex", this.pageIndex, jsonObject);
            put("IsLastPage", this.lastPage, jsonObject);
            return jsonObject;
        } catch (Exception exception) {
            handleException(exception);
            return null;
        }
    }

    /**
     * Returns the stored list itself; changes a caller makes alter this page and its next JSON
     * output.
     */
    @NonNull public List<GroupInfo> getGroups() {
        return this.groups;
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

    public boolean isLastPage() {
        return this.lastPage;
    }

    public void setGroups(@NonNull List<GroupInfo> groups) {
        this.groups = groups;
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
