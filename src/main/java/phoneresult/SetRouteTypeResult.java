package phoneresult;

import phonerequest.SetRouteTypeRequest;
import response.BaseResponse;

/** Reply of SetRouteType, with the request it answers. */
public class SetRouteTypeResult extends BaseResponse {
    public SetRouteTypeRequest request;
}
