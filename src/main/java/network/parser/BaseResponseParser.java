package network.parser;

import response.BaseResponse;

/** Reads the reply into a BaseResponse (envelope and payload, keys as BaseResponse.toJson writes them). */
public class BaseResponseParser extends ModelParser<BaseResponse> {

    public BaseResponseParser() {
        super(BaseResponse.class);
    }
}
