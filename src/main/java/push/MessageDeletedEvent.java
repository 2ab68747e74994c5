package push;

import app.request.DeleteMessageRequest;
import response.BaseResponse;

/**
 * Reply to DeleteMessage (envelope only). The client attaches the request it answers, whose
 * conversation, message and member say which local message goes.
 */
public class MessageDeletedEvent extends BaseResponse {

    public DeleteMessageRequest request;

    public MessageDeletedEvent() {
    }

    public void applyRequest(DeleteMessageRequest request) {
        this.request = request;
    }

    /** The deleted message: the request's conversation, message and member. */
    public DeleteMessageRequest getRecord() {
        return request;
    }

    /** The local copy goes only when the server deleted the message. */
    public boolean isLocalRemoval() {
        return success && request != null;
    }
}
