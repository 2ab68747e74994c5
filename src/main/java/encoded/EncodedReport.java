package encoded;

import response.BaseResponse;

/** Reply of "EncodeReport": the envelope. */
public class EncodedReport extends BaseResponse {
}
