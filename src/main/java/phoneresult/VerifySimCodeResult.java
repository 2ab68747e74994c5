package phoneresult;

import response.BaseResponse;

/** Reply of VerifySimPhoneNumberCode: the envelope. */
public class VerifySimCodeResult extends BaseResponse {
}
