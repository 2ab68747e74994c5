package phoneresult;

import androidx.annotation.Nullable;

import app.chat.model.BlockedPhoneNumber;
import phonerequest.ContactQuery;
import response.BaseResponse;

/** Reply of UnblockPhoneNumber: the request, and the number that was unblocked. */
public class UnblockEvent extends BaseResponse {
    public ContactQuery request;
    @Nullable
    public BlockedPhoneNumber result;
}
