package phoneresult;

import model.BlockedNumber;
import phonerequest.BlockPhoneNumberRequest;
import response.BaseResponse;

/** Reply of BlockPhoneNumber: the number as the backend stored it. */
public class BlockPhoneNumberResult extends BaseResponse {
    public BlockPhoneNumberRequest request;
    public BlockedNumber phoneNumber;

    public BlockPhoneNumberRequest getRequest() {
        return request;
    }
}
