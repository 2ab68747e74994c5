package app.requests;

import api.RequestFactory;
import app.request.BaseRequest;

/** Asks for the licences held by the member's organisation. */
public class LicensesRequest extends BaseRequest {

    public LicensesRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "ListLicenses");
    }
}
