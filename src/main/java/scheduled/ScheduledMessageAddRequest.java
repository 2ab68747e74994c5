package scheduled;

import api.RequestFactory;
import app.request.BaseRequest;

/** Adds a scheduled message; the reply carries its id and the server time. */
public class ScheduledMessageAddRequest extends BaseRequest {
    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "AddScheduledMessage");
    }
}
