package phonerequest;

import api.RequestFactory;
import app.request.BaseRequest;

/** Asks the backend to verify a SIM phone number (it sends a code). */
public class VerifySimPhoneNumberRequest extends BaseRequest {

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "VerifySimPhoneNumber");
    }
}
