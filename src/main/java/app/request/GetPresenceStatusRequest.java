/*
 * Describes a request for presence status. It adds no fields of its own, sets its action through
 * RequestFactory.resolveAction with the name "GetPresenceStatus", and uses the base JSON.
 */
package app.request;

import api.RequestFactory;

public class GetPresenceStatusRequest extends BaseRequest {
    /**
     * Static and not final, so any code can reassign it for every instance.
     */
    public static String logTag = "b1";
    public GetPresenceStatusRequest() {
        super();
    }

    public GetPresenceStatusRequest(long memberId) {
        this();
        setMemberId(memberId);
    }

    @Override
    public String getAuthToken() {
        return authToken;
    }
    @Override
    public void setAction(String action) {
        this.action = RequestFactory.resolveAction(action, "GetPresenceStatus");
    }

    @Override
    public String toString() {
        // Passes on to the inherited toString unchanged.
        return super.toString();
    }
}
