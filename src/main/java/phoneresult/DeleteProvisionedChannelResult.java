package phoneresult;

import response.BaseResponse;

/** Reply of DeleteProvisionedChannelPhoneNumber: the envelope. */
public class DeleteProvisionedChannelResult extends BaseResponse {
}
