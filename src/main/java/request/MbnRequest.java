/*
 * A paged "ListMbns" request: the constructor fixes member, organisation, account, sort order and
 * filter, the caller sets page, and buildJson writes them all, the page as "PageIndex". The
 * timestamp records when the object was created.
 */
package request;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;
import model.MbnInfo;

/** Lists the MBNs (numbers) of an organisation, page by page. */
public class MbnRequest extends BaseRequest {
    public long organizationId;
    public long accountId;
    public MbnInfo.SortOrder sortOrder;
    @Nullable
    public String filter;
    /**
     * Not set by the constructor, so it stays 0 until the caller assigns another index.
     */
    public int page;
    /** When the request was made: the time the page it brings back was current. */
    public final long timestamp = System.currentTimeMillis();

    public MbnRequest(long memberId, long organizationId, long accountId, MbnInfo.SortOrder sortOrder, @Nullable String filter) {
        this.memberId = memberId;
        this.organizationId = organizationId;
        this.accountId = accountId;
        this.sortOrder = sortOrder;
        this.filter = filter;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "ListMbns");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            json.put("OrganizationId", organizationId);
            json.put("AccountId", accountId);
            // The enum's constant name is sent; a null sort order, like a null filter on the next
            // line, leaves its key out, because JSONObject.put removes a key whose value is null.
            json.put("SortOrder", sortOrder != null ? sortOrder.name() : null);
            json.put("Filter", filter);
            json.put("PageIndex", page);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
