package encodingdata;

import api.RequestFactory;
import app.request.BaseRequest;

/** Data sent to be encoded by the backend ("EncodePayload"). */
public class PayloadData extends BaseRequest {

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "EncodePayload");
    }
}
