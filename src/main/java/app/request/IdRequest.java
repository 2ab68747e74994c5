/*
 * Profile request variant whose long constructor assigns the base memberId field directly.
 */
package app.request;

public class IdRequest extends GetMyProfileRequest {
    public IdRequest() {}

    public IdRequest(long pMemberId) {
        memberId = pMemberId;
    }
}
