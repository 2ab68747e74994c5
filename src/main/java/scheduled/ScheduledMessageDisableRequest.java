/*
 * Builds the DisableScheduledMessage request by adding the scheduled message's MessageId to the
 * base request's JSON.
 */
package scheduled;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Turns a scheduled message off. */
public class ScheduledMessageDisableRequest extends BaseRequest {
    public long messageId;

    public ScheduledMessageDisableRequest() {
    }

    public ScheduledMessageDisableRequest(long memberId, long messageId) {
        this.memberId = memberId;
        this.messageId = messageId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "DisableScheduledMessage");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        // Returns null both when the base body is null and when putting MessageId fails, in which
        // case the error is logged; messageId is 0 unless set, since the no-argument constructor
        // leaves it alone.
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            json.put("MessageId", messageId);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
