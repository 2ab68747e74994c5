package app.idp;

import app.request.BaseRequest;
import response.BaseResponse;

/** Reply of ReportProblem: the envelope and the Id the server gave the report. */
public class IdResponse extends BaseResponse {
    public long id;
    public BaseRequest request;

    public void setTimeStamp(String timeStamp) {
        setTimeStampString(timeStamp);
    }
}
