package responses;

import app.request.UpdateStandardContactAvatarRequest;
import response.BaseResponse;

/** The reply to UpdateStandardContactAvatar: the address of the new thumbnail. */
public class StandardContactAvatarEvent extends BaseResponse {
    public UpdateStandardContactAvatarRequest request;
    public String thumbnail;

    public UpdateStandardContactAvatarRequest getRequest() {
        return request;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
