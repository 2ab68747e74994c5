package scheduled;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.request.BaseRequest;

/** Adds a scheduled message; the reply carries its id and the server time. */
public class ScheduledMessageAddRequest extends BaseRequest {
    /** The message as it is to be sent: its fields go at the top level of the request. */
    @Nullable
    public ScheduledMessage message;

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "AddScheduledMessage");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        JSONObject fields = message == null ? null : message.toJson();
        if (json == null || fields == null) {
            return json;
        }
        try {
            for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, fields.get(key));
            }
            return json;
        } catch (Exception e) {
            app.log.Logger3.error(logTag, app.chat.model.LogCategory.Network, e.toString());
            return null;
        }
    }
}
