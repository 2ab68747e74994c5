package app.model;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import response.BaseResponse;

/**
 * Class containing an Authenticated Request.
 */
public class AuthenticatedRequest extends BaseResponse {

    public String authenticationToken;


    /**
     * Constructor.
     *
     * @param authenticationToken The Authenticated Token.
     * @param isSuccess           Request Success or Fail.
     * @param timeStamp           Request's TimeStamp.
     * @param errorCode           Request's ErrorCode.
     * @param errorMessage        Request's ErrorMessage.
     */

    public AuthenticatedRequest(String authenticationToken, boolean isSuccess, String timeStamp,
                                String errorCode, String errorMessage) {
        // Success, timestamp and error fields are held by BaseResponse.
        super(isSuccess, timeStamp, errorCode, errorMessage);
        this.authenticationToken = authenticationToken;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            JSONObject temp = super.toJson();
            // The token is left out when absent. On an exception, handleError runs and null is
            // returned.
            putIfPresent("AuthenticationToken", authenticationToken, temp);
            return temp;
        } catch (Exception e) {
            handleError(e);
        }
        return null;
    }

}
