package encoded;

import response.BaseResponse;

/** Reply of "EncodePayload": the envelope. */
public class EncodedPayload extends BaseResponse {
}
