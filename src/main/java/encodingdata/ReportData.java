package encodingdata;

import api.RequestFactory;
import app.request.BaseRequest;

/** Data sent to be encoded by the backend ("EncodeReport"). */
public class ReportData extends BaseRequest {

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "EncodeReport");
    }
}
