package app.recording;

import db.AsyncExecutor;
import db.ListRecordedCallsRequest;
import recordedcalls.RecordedCallResponse;
import response.BaseResponse;

/** The voice server's answer to a GetVoiceServerRecordedCalls request: one page, and the member's paging progress. */
public class RecordedCallList extends BaseResponse {
    public ListRecordedCallsRequest request;
    public RecordedCallResponse response = new RecordedCallResponse();
    public AsyncExecutor member;
    /** The server's time of the answer, stored as the last update time once the last page came. */
    public Long timestamp;
    /** The answer was the member's last page. */
    public boolean completed;

    public RecordedCallList(ListRecordedCallsRequest request) {
        this.request = request;
        this.member = AsyncExecutor.forMember(request.memberId);
    }
}
