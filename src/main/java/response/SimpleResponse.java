/*
 * Base response with an optional automatic-replies payload. The four-argument constructor runs the
 * base one, which derives the display message from code and message. toJson writes only the base
 * fields, so the payload is not serialized.
 */
package response;

import androidx.annotation.Nullable;

import app.request.UpdateAutomaticRepliesRequest;

import org.json.JSONObject;

public class SimpleResponse extends BaseResponse {
    public UpdateAutomaticRepliesRequest payload;

    public SimpleResponse() {
    }

    public SimpleResponse(boolean success, String timeStampString, String errorCode, String errorMessage) {
        super(success, timeStampString, errorCode, errorMessage);
    }

    public UpdateAutomaticRepliesRequest getPayload() {
        return payload;
    }

    public void setPayload(UpdateAutomaticRepliesRequest payload) {
        this.payload = payload;
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            return json;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }
}
