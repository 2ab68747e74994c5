package encodingdata;

import api.RequestFactory;
import app.request.BaseRequest;

/** Data sent to be encoded by the backend ("EncodeTrace"). */
public class TraceData extends BaseRequest {

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "EncodeTrace");
    }
}
