package results;

import app.request.AddStandardContactPhoneRequest;
import response.BaseResponse;

/** The reply to AddStandardContactPhone, with the request that added the number. */
public class ContactPhoneEntry extends BaseResponse {
    public AddStandardContactPhoneRequest request;

    public AddStandardContactPhoneRequest getRequest() {
        return request;
    }
}
