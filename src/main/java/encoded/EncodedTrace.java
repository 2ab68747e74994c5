package encoded;

import response.BaseResponse;

/** Reply of "EncodeTrace": the envelope. */
public class EncodedTrace extends BaseResponse {
}
