package phonerequest;

import api.RequestFactory;
import app.request.BaseRequest;

/** Deletes a channel number provisioned for an MBN. */
public class DeleteProvisionedChannelRequest extends BaseRequest {

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "DeleteProvisionedChannelPhoneNumber");
    }
}
