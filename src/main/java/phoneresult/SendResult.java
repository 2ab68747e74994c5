package phoneresult;

import java.util.ArrayList;
import java.util.List;

import messaging.MessageRequest;
import phonerequest.ConversationRequest;
import response.BaseResponse;

/**
 * Reply of ProvisionChannelPhoneNumber: the channels provisioned on the number that was asked
 * about (response.items), with the request it answers.
 */
public class SendResult extends BaseResponse {

    /** The listed channels. */
    public static class Channels {
        public List<MessageRequest> items = new ArrayList<>();
    }

    public ConversationRequest request;
    public Channels response = new Channels();

    public ConversationRequest getRequest() {
        return request;
    }

    public void setItems(ArrayList<MessageRequest> items) {
        response.items = items;
    }
}
