package contact;

import api.RequestFactory;
import app.request.BaseRequest;

/**
 * Adds an address to the member's own profile.
 */
public class ContactAddressRequest extends BaseRequest {

    public ContactAddressRequest() {
    }

    public ContactAddressRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "AddMemberContactAddress");
    }
}
