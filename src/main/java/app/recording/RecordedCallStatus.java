package app.recording;

import db.UpdateRecordedCallRequest;
import response.BaseResponse;

/** The voice server's answer to an UpdateVoiceServerRecordedCallStatus request, with that request. */
public class RecordedCallStatus extends BaseResponse {
    public UpdateRecordedCallRequest request;

    public RecordedCallStatus(UpdateRecordedCallRequest request) {
        this.request = request;
    }
}
