/*
 * Response holding a header request and a page of scheduled messages. toJson extends the base
 * response JSON with the page, nested under the "Items" key.
 */
package app.schedule;

import androidx.annotation.Nullable;

import scheduled.ScheduledMessageRequest;

import org.json.JSONObject;

import response.BaseResponse;

public class ItemsRecord extends BaseResponse  {

    // ---------- Fields ----------
    public ScheduledMessageRequest header;
    public PagedResult items;

    // ---------- Setters ----------
    public void setHeader(ScheduledMessageRequest header) {
        this.header = header;
    }

    public void setItems(PagedResult items) {
        this.items = items;
    }

    // ---------- Getters ----------
    public ScheduledMessageRequest getHeader() {
        return header;
    }

    public PagedResult getItems() {
        return items;
    }

    /**
     * Only items is added to the JSON; header is not written here. If any step fails, the
     * exception goes to handleError and the method returns null rather than a partial object.
     */
    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            putObject("Items", items, json);
            return json;
        } catch (Exception e) {
            handleError(e);
        }
        return null;
    }
}
