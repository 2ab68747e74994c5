/*
 * Builds the GetScheduledMessageDetails request: the base request's JSON plus the MessageId whose
 * details are wanted; a null base body, or a failure adding the id (logged under Network), gives
 * null.
 */
package scheduled;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Fetches the details of one scheduled message. */
public class SyncChangeEvent extends BaseRequest {
    public long messageId;

    public SyncChangeEvent() {
    }

    public SyncChangeEvent(long memberId, long messageId) {
        this.memberId = memberId;
        this.messageId = messageId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "GetScheduledMessageDetails");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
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
