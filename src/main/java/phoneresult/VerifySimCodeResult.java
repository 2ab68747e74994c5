package phoneresult;

import phonerequest.VerifySimCodeRequest;
import response.BaseResponse;

/** Reply of VerifySimPhoneNumberCode, with the request it answers. */
public class VerifySimCodeResult extends BaseResponse {
    public VerifySimCodeRequest request;
}
