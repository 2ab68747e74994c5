/*
 * Subclass of GetMyProfileRequest that adds a constructor taking an int member id.
 */
package app.request;

public class DefaultGetMyProfileRequest extends GetMyProfileRequest {
    public DefaultGetMyProfileRequest() {}
    public DefaultGetMyProfileRequest(long memberId) {
        setMemberId(memberId);
    }
    /**
     * The int value is widened to long when it is passed to setMemberId.
     */
    public DefaultGetMyProfileRequest(int i) {
        setMemberId(i);
    }
}
