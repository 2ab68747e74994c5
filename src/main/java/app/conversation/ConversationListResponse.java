/*
 * Wraps one page of the conversation list as a BaseResponse, along with the request that asked for
 * it and a sync time; only the page reaches the JSON.
 */
package app.conversation;

import androidx.annotation.Nullable;

import app.request.ListConversationsRequest;

import org.json.JSONObject;

import response.BaseResponse;

public class ConversationListResponse extends BaseResponse {
    public long syncTime;
    public ListConversationsRequest paging;
    /**
     * Starts as an empty PagedResult rather than null.
     */
    public PagedResult page = new PagedResult();

    public ListConversationsRequest getPaging() {
        return paging;
    }

    public PagedResult getPage() {
        return page;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setPaging(ListConversationsRequest paging) {
        this.paging = paging;
    }

    public void setPage(PagedResult page) {
        this.page = page;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();

            // The page's JSON is nested under the Conversations key. syncTime and paging are not
            // written.
            putObject("Conversations", page, json);

            return json;
        } catch (Exception ex) {
            handleError(ex);
            return null;
        }
    }
}
