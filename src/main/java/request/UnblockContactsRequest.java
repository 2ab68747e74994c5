package request;

import api.RequestFactory;
import app.request.BaseRequest;

/**
 * Unblocks standard contacts.
 */
public class UnblockContactsRequest extends BaseRequest {

    public UnblockContactsRequest() {
    }

    public UnblockContactsRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "UnblockStandardContacts");
    }
}
