/*
 * One page of scheduled messages together with its paging counters, written to JSON by toJson.
 * Each value is set on its own with no cross-checking, so the totals, index and last-page flag are
 * only as consistent as the caller makes them.
 */
package app.schedule;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONObject;

import response.JsonConvertible;

import scheduled.ScheduledMessage;

public class PagedResult implements JsonConvertible {
    // ---------- Fields ----------
    public ArrayList<ScheduledMessage> items = new ArrayList<>();
    public int totalRecords;
    public int totalPages;
    public int pageSize;
    public int pageIndex;
    /**
     * Held and exposed through its accessors, but toJson does not write it.
     */
    public long cursor;
    public boolean isLastPage;

    // ---------- Setters ----------
    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    /**
     * Stores the given list itself, replacing the empty default; after setItems(null), toJson
     * hands null to putList.
     */
    public void setItems(ArrayList<ScheduledMessage> items) {
        this.items = items;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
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

    // ---------- Getters ----------
    public long getCursor() {
        return cursor;
    }

    public ArrayList<ScheduledMessage> getItems() {
        return items;
    }

    public boolean isLastPage() {
        return isLastPage;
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


    /**
     * Builds a fresh JSONObject instead of starting from a parent's JSON, which is why the
     * missing-super-call lint check is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Nullable
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try{
            // The key names and casing form the JSON output; for example, pageSize 20 is written
            // as "PageSize": 20.
            put("TotalRecords", totalRecords, json);
            put("TotalPages", totalPages, json);
            put("PageSize", pageSize, json);
            put("PageIndex", pageIndex, json);
            put("IsLastPage", isLastPage, json);
            putList("Items", items, json);
            return json;
        } catch (Exception e) {
            // Any failure goes to handleError and null is returned, so callers never receive a
            // half-filled object.
            handleError(e);
        }
        return null;
    }
}
