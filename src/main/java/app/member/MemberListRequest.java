/*
 * Request for the member list, optionally for one member id; RequestFactory.buildAction builds its
 * action from the given action and "ListMembers".
 */
package app.member;

import api.RequestFactory;
import app.request.BaseRequest;

/**
 * Lists the members the signed-in member can reach.
 */
public class MemberListRequest extends BaseRequest {

    public MemberListRequest() {
    }

    public MemberListRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "ListMembers");
    }
}
