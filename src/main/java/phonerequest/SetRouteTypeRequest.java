package phonerequest;

import api.RequestFactory;
import app.request.BaseRequest;

/** Sets how an MBN's calls are routed. */
public class SetRouteTypeRequest extends BaseRequest {

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "SetRouteType");
    }
}
