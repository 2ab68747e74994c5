/*
 * Base response with start and end times, built empty or from another response's status.
 */
package response;

import androidx.annotation.NonNull;

public class TimedResponse extends BaseResponse {
    public long startTime;
    public long endTime;

    public TimedResponse() {
    }

    public TimedResponse(@NonNull BaseResponse response) {
        this.success = response.isSuccess();
        // Assigned directly, so the parsed timeStamp stays null. The error code goes through
        // setErrorCode, which derives displayMessage.
        this.timeStampString = response.getTimeStampString();
        this.setErrorCode(response.getErrorCode());
        this.errorMessage = response.getErrorMessage();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
