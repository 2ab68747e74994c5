/*
 * Describes a request for the member's own profile. It carries two include flags, both true by
 * default, and sets its action through RequestFactory.resolveAction with the name "GetMyProfile".
 * It does not override buildJson, so BaseRequest.buildJson builds its JSON unchanged.
 */
package app.request;

import api.RequestFactory;

public class GetMyProfileRequest extends BaseRequest {

    /**
     * Simple class name. DefaultGetMyProfileRequest inherits it, so in that subclass it is
     * "GetMyProfileRequest".
     */
    public final String tag = GetMyProfileRequest.class.getSimpleName();

    // Member -----------
    public boolean includeSummary = true;

    public boolean includeProfile = true;

    //----------------
    public GetMyProfileRequest() {
        // Captures the app state and device id through BaseRequest.
        super();

    }
    public GetMyProfileRequest(long memberId) {
        this();
        setMemberId(memberId);
    }

    //---------------------------------------------------------------------------------
    // Getters/Setters -----------
    @Override
    public String getAction() {
        return action;
    }
    @Override
    public void setAction(String action) {
        // Hands the given action and the name "GetMyProfile" to RequestFactory.resolveAction.
        this.action = RequestFactory.resolveAction(action, "GetMyProfile");
    }

    public boolean isIncludeSummary() {
        return includeSummary;
    }
    public boolean isIncludeProfile() {
        return includeProfile;
    }

    public void setIncludeSummary(boolean includeSummary) {
        this.includeSummary = includeSummary;
    }
    public void setIncludeProfile(boolean includeProfile) {
        this.includeProfile = includeProfile;
    }

}
