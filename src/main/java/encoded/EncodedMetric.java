package encoded;

import response.BaseResponse;

/** Reply of "EncodeMetric": the envelope. */
public class EncodedMetric extends BaseResponse {
}
