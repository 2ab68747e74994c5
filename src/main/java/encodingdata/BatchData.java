package encodingdata;

import api.RequestFactory;
import app.request.BaseRequest;

/** Data sent to be encoded by the backend ("EncodeBatch"). */
public class BatchData extends BaseRequest {

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "EncodeBatch");
    }
}
