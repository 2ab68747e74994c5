package phoneresult;

import response.BaseResponse;

/** Reply of AddPhoneNumber: the envelope. */
public class SimCallingResult extends BaseResponse {
}
