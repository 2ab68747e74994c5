package phoneresult;

import response.BaseResponse;

/** Reply of ProvisionChannelNumber: the envelope. */
public class ProvisionChannelNumberResult extends BaseResponse {
}
