package contact;

import api.RequestFactory;
import app.request.BaseRequest;

/**
 * Adds an internet address to the member's own profile.
 */
public class ContactInternetRequest extends BaseRequest {

    public ContactInternetRequest() {
    }

    public ContactInternetRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "AddMemberContactInternet");
    }
}
