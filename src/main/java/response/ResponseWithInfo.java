/*
 * Holds a base response next to a SetPrimaryMbnRequest; both are plain settable fields with no
 * link between them.
 */
package response;

import app.request.SetPrimaryMbnRequest;

public class ResponseWithInfo {
    public BaseResponse response;
    public SetPrimaryMbnRequest info;

    public BaseResponse getResponse() {
        return response;
    }

    public SetPrimaryMbnRequest getInfo() {
        return info;
    }

    public void setResponse(BaseResponse response) {
        this.response = response;
    }

    public void setInfo(SetPrimaryMbnRequest info) {
        this.info = info;
    }

}
