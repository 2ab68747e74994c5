/*
 * Base response that also carries update details, with copyFrom to take over another response's
 * status.
 */
package response;

import app.request.UpdateMbnAllaRioRequest;

public class ResponseWithDetails extends BaseResponse {
    public UpdateMbnAllaRioRequest details;

    public UpdateMbnAllaRioRequest getDetails() {
        return details;
    }

    /**
     * Copies fields directly, not through setters, so displayMessage is taken as-is rather than
     * re-derived from the code; details is left unchanged.
     */
    public void copyFrom(BaseResponse response){
        this.success = response.isSuccess();
        this.timeStamp = response.getTimeStamp();
        this.timeStampString = response.timeStampString;
        this.errorCode = response.errorCode;
        this.errorMessage = response.errorMessage;
        this.displayMessage = response.displayMessage;
    }

    public void setDetails(UpdateMbnAllaRioRequest details) {
        this.details = details;
    }
}
