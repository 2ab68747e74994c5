package phonerequest;

import api.RequestFactory;
import app.request.BaseRequest;

/** Lists the blocked phone numbers. */
public class ListBlockedNumbersRequest extends BaseRequest {

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "ListBlockedPhoneNumbers");
    }
}
