package encoded;

import response.BaseResponse;

/** Reply of "EncodeBatch": the envelope. */
public class EncodedBatch extends BaseResponse {
}
