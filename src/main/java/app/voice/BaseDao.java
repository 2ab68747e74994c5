package app.voice;

import org.json.JSONObject;

import app.recording.RecordedCallList;
import app.recording.RecordedCallStatus;
import db.ListRecordedCallsRequest;
import db.UpdateRecordedCallRequest;
import network.NetworkClient;
import recordedcalls.RecordedCallResponse;
import response.BaseResponse;

/** The voice server's recorded-call requests, posted through the app's HTTP client to the request's action. */
public class BaseDao {
    private static BaseDao instance;

    public static synchronized BaseDao getInstance() {
        if (instance == null) {
            instance = new BaseDao();
        }
        return instance;
    }

    /** One page of the member's recorded calls; the answer says whether it is the last. */
    public RecordedCallList listRecordedCalls(ListRecordedCallsRequest request) {
        request.pageIndex = db.AsyncExecutor.forMember(request.memberId).nextOffset;
        RecordedCallList list = new RecordedCallList(request);
        JSONObject reply = send(request.action, request.toJson(), list);
        if (list.success) {
            list.response = new RecordedCallResponse(reply);
            list.timestamp = dates.DateParser.toMillis(list.timeStampString);
            list.completed = list.response.isComplete();
        }
        return list;
    }

    public RecordedCallStatus updateRecordedCallStatus(UpdateRecordedCallRequest request) {
        RecordedCallStatus status = new RecordedCallStatus(request);
        send(request.action, request.toJson(), status);
        return status;
    }

    /** Posts the body and reads the reply's envelope into the response; the reply, or an empty object. */
    private static JSONObject send(String action, JSONObject body, BaseResponse response) {
        String text = NetworkClient.getInstance().post(action, body, "POST");
        JSONObject reply;
        try {
            reply = new JSONObject(text != null ? text : "{}");
        } catch (Exception e) {
            reply = new JSONObject();
        }
        response.success = reply.optBoolean("Success");
        response.timeStampString = reply.optString("TimeStamp", null);
        response.setErrorCode(reply.optString("ErrorCode", null));
        response.setErrorMessage(reply.optString("ErrorMessage", null));
        return reply;
    }
}
