package app.idp;

import app.reporting.IdpUrlConfigParam;
import response.BaseResponse;

/** Reply of IDPURL: the envelope and the identity provider's address for the domain. */
public class IdpResponse extends BaseResponse {
    public String idpUrl;
    public IdpUrlConfigParam request;

    public void setRequest(IdpUrlConfigParam request) {
        this.request = request;
    }

    public void setTimeStamp(String timeStamp) {
        setTimeStampString(timeStamp);
    }
}
