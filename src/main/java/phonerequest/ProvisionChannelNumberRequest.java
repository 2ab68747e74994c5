package phonerequest;

import api.RequestFactory;
import app.request.BaseRequest;

/** Provisions a channel number for an MBN. */
public class ProvisionChannelNumberRequest extends BaseRequest {

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "ProvisionChannelNumber");
    }
}
