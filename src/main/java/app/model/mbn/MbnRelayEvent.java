package app.model.mbn;

import relay.MbnRelayInfo;
import response.BaseResponse;

/** Reply of UpdateMbnRelayInfo: the envelope, with the request that set the route. */
public class MbnRelayEvent extends BaseResponse {
    public MbnRelayInfo relayInfo;
}
