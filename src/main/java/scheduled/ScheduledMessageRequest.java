/*
 * Builds the ListScheduledMessages request: the base request's JSON plus the sync flags, the last
 * update time and the page to fetch, so a caller pages by changing pageNumber and building again.
 */
package scheduled;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Lists the scheduled messages, page by page, changed since the last update unless all are asked for. */
public class ScheduledMessageRequest extends BaseRequest {
    public boolean isFullSync;
    public boolean includeAll;
    @Nullable
    public String fromLastUpdateTime;
    /**
     * Pages count from 1, which is what a request that never calls setPageNumber asks for.
     */
    public int pageNumber = 1;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "ListScheduledMessages");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            json.put("IsFullSync", isFullSync);
            json.put("IncludeAll", includeAll);
            // With org.json, put with a null value removes the key, so a null fromLastUpdateTime
            // leaves FromLastUpdateTime out of the request instead of sending null.
            json.put("FromLastUpdateTime", fromLastUpdateTime);
            json.put("PageNumber", pageNumber);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
