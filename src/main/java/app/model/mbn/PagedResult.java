/*
 * Holds one page of MbnInfo results with paging counters and an update time, writes them to JSON,
 * and can derive a display list of PhoneNumber. displayItems is filled only by convertItems, which
 * rebuilds it from items. setItems does not rebuild it, so the two lists can differ until
 * convertItems runs again. The JSON covers items and the paging fields but leaves out displayItems
 * and updatedAt.
 */
package app.model.mbn;

import android.annotation.SuppressLint;

import app.chat.model.PhoneNumber;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import model.MbnInfo;

import org.json.JSONObject;

import response.JsonConvertible;

public class PagedResult implements JsonConvertible {
    @NonNull
    public ArrayList<MbnInfo> items = new ArrayList<>();
    @NonNull
    public ArrayList<PhoneNumber> displayItems = new ArrayList<>();

    public int pageIndex;
    public int pageSize;
    public int totalPages;
    public int totalRecords;
    public boolean lastPage;
    public long updatedAt;

    @SuppressLint("MissingSuperCall")
    @Nullable
    @Override
    public JSONObject toJson() {
        // Built fresh here rather than taken from a parent. On any exception, handleError runs and
        // null is returned, so callers must allow for a missing object.
        JSONObject object = new JSONObject();
        try {
            putList("Items", items, object);
            putValue("TotalRecords", totalRecords, object);
            putValue("TotalPages", totalPages, object);
            putValue("PageSize", pageSize, object);
            putValue("PageIndex", pageIndex, object);
            putValue("IsLastPage", lastPage, object);

            return object;
        }
        catch (Exception exception) {
            handleError(exception);
            return null;
        }
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    @NonNull
    public ArrayList<MbnInfo> getItems() {
        return items;
    }

    @NonNull
    public ArrayList<PhoneNumber> getDisplayItems() {
        return displayItems;
    }

    public void convertItems() {
        // Replaces the old list instead of clearing it, so a list obtained earlier from
        // getDisplayItems keeps its old contents. For example, three items yield a new list of
        // three PhoneNumber, and no items yield an empty list.
        this.displayItems = new ArrayList<>();
        for (MbnInfo mbnInfo : items) {
            this.displayItems.add(new PhoneNumber(mbnInfo));
        }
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

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setItems(@NonNull ArrayList<MbnInfo> items) {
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
