package phonerequest;

import api.RequestFactory;
import app.request.BaseRequest;

/** Blocks a phone number. */
public class BlockPhoneNumberRequest extends BaseRequest {

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "BlockPhoneNumber");
    }
}
