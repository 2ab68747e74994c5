package phoneresult;

import phonerequest.DeletePhoneNumberRequest;
import response.BaseResponse;

/** Reply of DeletePhoneNumber, with the request it answers. */
public class DeletePhoneNumberResult extends BaseResponse {
    public DeletePhoneNumberRequest request;
}
