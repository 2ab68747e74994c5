package phonerequest;

import api.RequestFactory;
import app.request.BaseRequest;

/** Sends the code that verifies a SIM phone number. */
public class VerifySimCodeRequest extends BaseRequest {

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "VerifySimPhoneNumberCode");
    }
}
