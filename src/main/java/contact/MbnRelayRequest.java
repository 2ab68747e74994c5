package contact;

import api.RequestFactory;
import app.request.BaseRequest;

/**
 * Changes how calls of an MBN are relayed.
 */
public class MbnRelayRequest extends BaseRequest {

    public MbnRelayRequest() {
    }

    public MbnRelayRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "UpdateMbnRelay");
    }
}
