package push;

import java.util.ArrayList;

import response.BaseResponse;

/**
 * Reply to GetMessageDetails: the conversation and one MessageRecord per recipient (key
 * "Recipients"). The dispatcher sets memberId on success.
 */
public class MessageDetailsResponse extends BaseResponse {

    public long memberId;
    public long conversationId;
    public ArrayList<MessageRecord> recipients = new ArrayList<>();
    /** The code that decides failure when success is false. */
    public String resultCode = "";

    public MessageDetailsResponse() {
    }

    @Override
    public void setErrorCode(String errorCode) {
        super.setErrorCode(errorCode);
        resultCode = errorCode != null ? errorCode : "";
    }

    public long getMemberId() {
        return memberId;
    }

    public long getConversationId() {
        return conversationId;
    }

    public ArrayList<MessageRecord> getMessages() {
        return recipients;
    }

    public ArrayList<MessageRecord> getRecipients() {
        return recipients;
    }
}
