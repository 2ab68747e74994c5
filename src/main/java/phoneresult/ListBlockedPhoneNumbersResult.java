package phoneresult;

import androidx.annotation.Nullable;

import phonerequest.ListBlockedNumbersRequest;
import response.BaseResponse;

/** Reply of ListBlockedPhoneNumbers, with the request it answers. */
public class ListBlockedPhoneNumbersResult extends BaseResponse {
    public ListBlockedNumbersRequest request;
    @Nullable
    public BlockedPhoneNumbers blockedPhoneNumbers;
}
