package phoneresult;

import phonerequest.VerifySimPhoneNumberRequest;
import response.BaseResponse;

/** Reply of VerifySimPhoneNumber (the backend sends the code), with the request it answers. */
public class VerifySimPhoneNumberResult extends BaseResponse {
    public VerifySimPhoneNumberRequest request;
}
