package scheduled;

import api.RequestFactory;
import app.request.BaseRequest;

/** Changes a scheduled message. */
public class ScheduledMessageUpdateRequest extends BaseRequest {
    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "UpdateScheduledMessage");
    }
}
