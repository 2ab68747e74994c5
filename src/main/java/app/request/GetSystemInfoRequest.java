/*
 * Builds the system info request: only the action name is specific here, and all of the JSON comes
 * from the base class.
 */
package app.request;

import api.RequestFactory;

public class GetSystemInfoRequest extends BaseRequest {
    public GetSystemInfoRequest() {
    }

    public GetSystemInfoRequest(long pMemberId) {
        this.setMemberId(pMemberId);
    }

    @Override
    public void setAction(String pActionCode) {
        this.action = RequestFactory.buildAction(pActionCode, "GetSystemInfo");
    }
}
